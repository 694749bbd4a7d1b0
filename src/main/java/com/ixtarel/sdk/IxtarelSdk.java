package com.ixtarel.sdk;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Offer wall SDK.
 * <p>
 * To start using this SDK you should initialize this singleton class.
 * Simply call {@link IxtarelSdk#init(Context, String, String)} providing your Application Context, valid API key issued for your application and 
 * subscriber id which identifies user of your application.
 * </p>
 * <p>
 * To display the offer wall activity call {@link IxtarelSdk#showOffers()} or {@link IxtarelSdk#showOffers(String)} to start with
 * specified category.
 * </p>
 * @see IxtarelSdk#init(Context, String, String)
 * @see IxtarelSdk#showOffers()
 * @see IxtarelSdk#showOffers(String)
 */
public class IxtarelSdk {
	
	@SuppressWarnings("unused")
	private final static String TAG = IxtarelSdk.class.getSimpleName();

	private static final String ERROR_INIT_CONFIG_WITH_NULL = "IxtarelSdk configuration can not be initialized with null values";
	private static final String WARNING_RE_INIT_CONFIG = "Try to initialize IxtarelSdk which had already been initialized before. To re-init IxtarelSdk with new configuration call IxtarelSdk.destroy() at first.";
	private static final String LOG_INIT_CONFIG = "Initialize IxtarelSdk with configuration";
	private static final String LOG_DESTROY = "Destroy IxtarelSdk";

	private Context context;
	private String apiKey;
	private String subId;
	private String subId2;
	private Integer age;
	private WanGender gender;
	private String advertisingId; //google ad id
	private String deviceLocale;

	//IxtarelSdk instance
	private static volatile IxtarelSdk instance;

    /**
     * Gets IxtarelSdk singleton instance.
     * @return IxtarelSdk instance.
     */
	public static IxtarelSdk getInstance() {
		
		//initialize singleton instance
		if (instance == null) {
			
			//double checked locking
			synchronized (IxtarelSdk.class) {
				
				//assure we have only one instance of the IxtarelSdk
				if (instance == null) {
					// Relies on instance being volatile so other threads never see a partly built
					// object.
					instance = new IxtarelSdk();
				}
			}
		}
		
		return instance;
	}
	
	protected IxtarelSdk() {		
	}

    /**
     * Initialize IxtarelSdk using provided configuration.
     * @param context - Application Context, should not be null.
     * @param apiKey - valid API key issued for your application, should not be null.
     * @param subId - subscriber id which can be your application user id, advertising id or any other unique user identifier
     * which will identify the user of your application.
     */
	public synchronized void init(Context context, String apiKey, String subId) {
		
		//check if any of the parameters is null
		if (context == null || apiKey == null ) {
			// subId is not checked here and may stay null.
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}
		
		//check if the sdk was already initialized
		if (!isInited()) {
			// Written through android.util.Log directly, so it shows even when enableLogging is
			// off.
			Log.d(TAG, LOG_INIT_CONFIG);
			
			//set all config fields from provided paramenters
			this.context = context;
			this.apiKey = apiKey;
			this.subId = subId;

			//retrieve locale
			try {
				// If this fails, deviceLocale stays null and the locale parameter is left out of
				// the wall URL.
				this.deviceLocale = this.context.getResources().getConfiguration().locale
						.toString();
			} catch (Exception e) {
				IxtarelLog.e(e.getMessage());
			}
			
		} else {
			// A second init is ignored and keeps the old values; destroy() must be called first to
			// apply new ones.
			Log.w(TAG, WARNING_RE_INIT_CONFIG);
		}
	}

	public boolean isInited() {
		// Initialisation is judged by context alone; destroy() nulls it.
		return context != null;
	}

	public void destroy() {
		if (isInited()) {
			Log.d(TAG, LOG_DESTROY);
		}

		context = null;
		apiKey = null;
		subId = null;
		// Setter-supplied values are cleared too, so subId2, age and gender must be set again
		// after re-initialising.
		subId2 = null;
		gender = null;
		age = null;
		advertisingId = null;
		deviceLocale = null;

	}
	
	/**
	 * Start offer wall activity.
	 */
	public void showOffers(){
		showOffers(null);
	}
	
	/**
	 * Start offer wall activity with particular category.
	 */
	public void showOffers(final String category){
		
		// Does nothing, and logs nothing, when init has not been called.
		if (isInited()) {
			startOffersActivity(category);
		}
		
	}

	private void startOffersActivity(final String category) {

		if (context == null || context.isRestricted()) {
			IxtarelLog.e("Wrong context. Please initialize sdk using application context.");
			return;
		}

		IxtarelLog.i("Starting offer wall activity.");
		// The advertising ID lookup blocks, and Google Play Services rejects it on the main
		// thread, so it runs on a worker thread. The activity is then started from that thread,
		// which works because it uses FLAG_ACTIVITY_NEW_TASK.
		new Thread(new Runnable() {

			@Override
			public void run() {
				retrieveAdvertising(context, new Runnable() {

					@Override
					public void run() {
						IxtarelOffersActivity.startActivity(context, category);
					}
				});
			}
		}).start();

	}

	//<editor-fold desc="Getters">

	String getApiKey() {
		return apiKey;
	}

	String getSubId() {
		return subId;
	}

	String getDeviceLocale() {
		return deviceLocale;
	}

	String getAdvertisingId() { return advertisingId; }

	public String getSubId2() {
		return subId2;
	}

	//</editor-fold>

	//<editor-fold desc="Getters and setters">

	public void setSubId2(String subId2) {
		this.subId2 = subId2;
	}

	public WanGender getGender() {
		return gender;
	}

	public void setGender(WanGender gender) {
		this.gender = gender;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	//</editor-fold>

    /**
     * Retrieve Google Play Services Ad id.
     * @param context Application context.
     * @param callback Runs once the lookup is done, whether it succeeded or not.
     */
	protected void retrieveAdvertising(Context context, Runnable callback){

        // Reflection avoids a compile-time dependency on Google Play Services. A missing class, a
        // missing method or a null ID all end in the catch. advertisingId then keeps any earlier
        // value.
        try {

            //get reference to AdvertisingIdClient class by name
            Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

            //get reference to getAdvertisingIdInfo method
            Method getAdvertisingIdInfoMethod =
                    advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);

            //get AdvertisingIdInfo instance
            Object advertisingIdInfo =
                    getAdvertisingIdInfoMethod.invoke(null, context);

            //get reference on getId method
            Method getIdMethod = advertisingIdInfo.getClass()
                    .getMethod("getId");

            //get Id from advertising info
            Object id = getIdMethod.invoke(advertisingIdInfo); //equals to advertisingIdInfo.getId()

            //convert advertising ID to string
            advertisingId = id.toString();

        } catch (Exception e) {

            IxtarelLog.e(e.getLocalizedMessage());

        } finally {

            // Runs in finally so the offer wall opens whether or not the ID was found.
            callback.run();

        }
    }
	
}
