// Plain stand-in for the Trialpay offer SDK's event.
package com.trialpay.android;

public class TrialpayEvent {}
