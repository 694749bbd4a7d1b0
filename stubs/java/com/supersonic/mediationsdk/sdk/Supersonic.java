// Plain stand-in for the Supersonic mediation SDK's agent.
package com.supersonic.mediationsdk.sdk;

public class Supersonic {}
