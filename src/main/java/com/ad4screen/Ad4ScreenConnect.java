/*
 * Collects device, locale and app details once per process, reports them to a remote SOAP service
 * and to a tracking page, and then contacts the partners named in the service's reply.
 * getAd4screenClientInstance builds the single instance; its constructor reads the stored service
 * status, fills the fields in initMetaData, loads a hidden WebView, sends one tracking event and
 * hands the SOAP envelope, which carries an MD5-derived publicKey, to a background task. That task
 * posts the envelope and passes the reply to handleConnectResponse. There a SAX handler gathers
 * per-partner field maps and stores the reply's status, which decides whether the next
 * construction does any of this. The static context, keys and preferences are shared by all of
 * these steps.
 */
package com.ad4screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.ad4screen.internal.embeddedsdk.tapjoy.TapjoyConnect;
import com.ad4screen.internal.embeddedsdk.tapjoy.TapjoyLog;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Ad4ScreenConnect is the Android part of the Ad4Screen library.
 * 
 * This library requires the AndroidManifest.xml meta-data fields filled with your Partner ID, Site ID and private key:<br><br>
 * 
 * <code>
 * <meta-data android:name="Ad4S_PrivateKey" android:value="YOUR_PRIVATE_KEY"/>
 * <meta-data android:name="Ad4S_Partner_ID" android:value="YOUR_PARTNER_ID"/>
 * <meta-data android:name="Ad4S_Site_ID" android:value="YOUR_SITE_ID"/>
 * </code>
 */

public final class Ad4ScreenConnect 
{
	/**
	 * Set by the constructor and read by the static preference helpers, so
	 * writeAd4ScreenPreference works only after an instance has been built.
	 */
	private static Context context = null;
	private static WebView wv;
	
	private String publicKey;
	static final String Ad4S_DEVICE_PLATFORM_TYPE =  "android";
	public static final String Ad4S_LIBRARY_VERSION_NUMBER = "1.0";

//*****************************Ad4Screen Trackers Constants*************************************//
	private final static String Ad4ScreenCategoryTracking = "Ad4S_Installation";
	private final static String Ad4ScreenActionTracking = "Ad4S_Action";
	private final static String Ad4ScreenLabelTracking = "Ad4S_Label";
	/**
	 * Inner instance of Ad4ScreenConnect
	 */
	private static Ad4ScreenConnect Ad4screenClientInstance = null;
	/**
	 * Inner instance of Ad4ScreenURLConnection
	 */
	private static Ad4ScreenURLConnection Ad4screenConnection = null;
	/**
	 * Inner instance of Ad4ScreenTracker
	 */
	private static Ad4ScreenTracker Ad4screenTracker = null; 

	/**
	 * Separate from the static Ad4screenConnection; created on the first partner call in
	 * ad4ScreenpartnerConnection.
	 */
	private Ad4ScreenURLConnection ad4screenURLConnection;
	private String appname;
	private  String udid;
	private  String deviceModel;
	private  String deviceSystemVersion;
	static final String EMULATOR_DEVICE_ID="emulatorDeviceId";
	private String lang;
	private String region;
	private String country;
	private String countryCode;
	private String language;
	private  String bundleVersion;
	private String displayAppname;
	private String ip;

//**********************************Ad4Screen Services, Metada info ************************************//

	static final String AD4SCREEN_SERVICE_URL = "https://service.example/wsapptrk/wsapptrk";
	static final String AD4SCREEN_WebView_URL = "https://web.example/wtrk.php?";
	static final String AD4SCREEN_SERVICE_NAMESPACE = "http://service.example/wsapptrk";
	/**
	 * Key and partner id start empty and the site id starts null; all three are replaced only when
	 * every manifest entry is present and non-empty, and otherwise they keep their previous
	 * values.
	 */
	private static String Ad4S_PrivateKey = "";
	private static String Ad4S_PartnerID = "";
	private static String Ad4S_Site_ID;
    /**
     * Last status read from preferences; only the exact text stop disables everything the
     * constructor would do.
     */
    private static String A4Screen_WS_STATUS;
  
//**********************************Ad4Screen ServiceTask ************************************//
	private Ad4S_ServiceConnectTask connectTask = null;	
	
//**********************************Other Constants ************************************//
    static final String TAG_AD4SCREEN_CONNECT = "AD4SCREEN_CONNECT";
    public static final String PREFS_NAME = "Ad4screenPreferences";
  
  //*****************************Ad4Screen Xml Handler************************************//
	private static class Ad4ScreenXmlHandler extends DefaultHandler{
		/**
		 * Set from the listpartner element; handleConnectResponse takes a non-null value as a
		 * successful parse.
		 */
		public  static String nbpartner;
		public String partnerName;
		private String ElementValue;
		public HashMap<String, String> args;
		/**
		 * Static, so handleConnectResponse can read the result after parsing; startDocument
		 * replaces it on every parse.
		 */
		public static HashMap<String, HashMap<String, String>> partnerCollection;
	
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

			super.characters(ch, start, length);
			// Keeps only the latest text chunk; endElement for status stores whatever it holds at
			// that moment.
			ElementValue = new String(ch,start,length);
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			super.endElement(uri, localName, qName);
			if (localName.equalsIgnoreCase("partner")) {
				partnerCollection.put(partnerName , args);
				args=new HashMap<String,String>();
				partnerName=null;
			}
			
			//Service status from server
			if (localName.equalsIgnoreCase("status")) {
			// Persisted so that the next constructor run sees it; a value of stop skips the whole
			// connect sequence.
			writeAd4ScreenPreference("status",ElementValue);
			}
	
		}

		@Override
		public void startDocument() throws SAXException 
		{
			super.startDocument();
			partnerCollection=new HashMap<String, HashMap<String,String>>();
			args=new HashMap<String, String>();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equalsIgnoreCase("listpartner")) {
				// When the named attribute is absent, the first attribute is used whatever its
				// name; partner names use the same fallback.
				nbpartner= attributes.getValue("nbpartner");
				if (nbpartner==null) 
					nbpartner=attributes.getValue(0);
			} 
		
			if (localName.equalsIgnoreCase("partner")) {
				partnerName=attributes.getValue("name");
				if (partnerName==null)
					partnerName=attributes.getValue(0);
			} 

			if (localName.equalsIgnoreCase("field")) {
				String name= attributes.getValue("name");
				String value= attributes.getValue("value");
				// Both named attributes are required; otherwise the first two attributes are taken
				// by position as name and value.
				if (name != null && value != null) 
					args.put(name, value);
				else 
					args.put(attributes.getValue(0), attributes.getValue(1));
			} 
		}
	}
	
	
  //***********************************Ad4ScreenAsync Task*******************************************//
	private class Ad4S_ServiceConnectTask extends AsyncTask<String, Void, Boolean>{
	
		@Override
		protected Boolean doInBackground(String... SOAP_MSG) {

			Log.d(TAG_AD4SCREEN_CONNECT,"***********SOAP_MSG is : "+SOAP_MSG);
			boolean returnValue = false;
			String result = null;

			//Starting Ad4Screen Server service connection
			try {
				// Runs off the main thread and uses the static Ad4screenConnection, which
				// getAd4screenClientInstance creates before the instance.
				result = Ad4screenConnection.callAd4ScreenServer(new URI(AD4SCREEN_SERVICE_URL), SOAP_MSG[0]);
				if (result == null) {
					// A null reply returns null rather than false.
					return null;
				}
				} catch (URISyntaxException e) {
					e.printStackTrace();
					}

			// Because a null reply already returned, result is null here only after a
			// URISyntaxException, which logs the error and yields false.
			if (result != null) 
			{
				returnValue = handleConnectResponse(result);
			}

			else 
			{
				Log.e(TAG_AD4SCREEN_CONNECT, "Error Connecting to Ad4Screen Server");	
			}
			return returnValue;
		}
	}

	
	//***********************************Ad4ScreenConnect Constructor*******************************************//

	private Ad4ScreenConnect(Context ctx) {	

		context = ctx;
		// Handle WS status
		A4Screen_WS_STATUS = getAd4ScreenPreference("status");
		Log.i(TAG_AD4SCREEN_CONNECT,"A4SCREEN SERVER  STATUS : " + A4Screen_WS_STATUS);
		
		// A missing key reads as not set yet.., so the first run always proceeds.
		if (!A4Screen_WS_STATUS.equals("stop")) 
		{
			// initMetaData must run first: the WebView URL, the tracker site id and the hash below
			// all read the fields it sets.
			initMetaData();
			ad4ScreenWebViewConnect();

			//Start Google Tracker Instance with the siteID
			Ad4screenTracker.start(Ad4S_Site_ID,ctx);
			int value = 1 ;
			Ad4screenTracker.trackEvent(	Ad4ScreenCategoryTracking, 
					Ad4ScreenActionTracking, Ad4ScreenLabelTracking, value );
			Log.i(TAG_AD4SCREEN_CONNECT,	"Ad4Screen Track Event " + " Category : " + Ad4ScreenCategoryTracking
					+ " Action: " + Ad4ScreenActionTracking + " Label: "
					+ Ad4ScreenLabelTracking + " Value = " + value);

			// Sends the queued event right away, then stops the tracker started above.
			Ad4screenTracker.dispatch();
			Ad4screenTracker.stop();
		
			// The hash input is the fields in exactly this order followed by the private key. Java
			// concatenation writes a null field as the text null; for example, a null ip puts null
			// just before the key.
			publicKey= md5(udid+deviceModel+deviceSystemVersion+appname+lang+bundleVersion+displayAppname+region+country+countryCode+language+ip+Ad4S_PrivateKey);
			//Building SOAP MESSAGE
			String Ad4S_SOAP_MESSAGE = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://service.example/wsapptrk\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ><SOAP-ENV:Body><sendMessageApptrk><udid xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ udid + "</udid><partnerId xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ Ad4S_PartnerID + "</partnerId><publicKey xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ publicKey + "</publicKey><deviceModel xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ deviceModel + "</deviceModel><deviceSystemVersion xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ deviceSystemVersion + "</deviceSystemVersion><appname xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ appname + "</appname><lang xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ lang +"</lang><region xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ region + "</region><country xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ country +"</country><countryCode xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ countryCode + "</countryCode><language xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ language + "</language><bundleVersion xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ bundleVersion + "</bundleVersion><displayAppname xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ displayAppname + "</displayAppname><ip xmlns=\" "+AD4SCREEN_SERVICE_NAMESPACE+"\">"
			+ ip + "</ip></sendMessageApptrk></SOAP-ENV:Body></SOAP-ENV:Envelope>";	
			
			Log.i(TAG_AD4SCREEN_CONNECT,"AD4SCREEN SOAP MESSAGE : " + Ad4S_SOAP_MESSAGE);
				
				// AsyncTask.execute may be called only once per task object, so each instance
				// builds its own task; through the singleton this runs once unless finalize clears
				// the instance.
				connectTask = new Ad4S_ServiceConnectTask();
			
				if (connectTask != null) 
				{
					connectTask.execute(Ad4S_SOAP_MESSAGE);
				}
		} 
		
		else 
		{
			Log.i(TAG_AD4SCREEN_CONNECT, "AD4SCREEN Service Down ..."); 
		}

	}

	/**
	 * Static on getAd4screenClientInstance in order to avoid multiple initialization or set-up instructions.
	 * @param ctx the context used to read the AndroidManifest.xml meta-data fields
	 * 
	 * <h3>Usage:</h3>
	 * First import Ad4Screen library <code>import com.ad4screen.Ad4ScreenConnect;</code>
	 * 
	 * <code>
	 * Ad4ScreenConnect.getAd4screenClientInstance(Context ctx);
	 * </code>
	 * 
	 * @return the current instance of the class
	 */
	public static Ad4ScreenConnect getAd4screenClientInstance(Context ctx) {
	
		// Tracker and connection are created before the client because the constructor and its
		// background task both use them.
		if (Ad4screenTracker == null) 
		{
			Ad4screenTracker = Ad4ScreenTracker.getInstance();
		}
	
		if (Ad4screenConnection == null)
		{
			Ad4screenConnection = new Ad4ScreenURLConnection();
		}	
		
		//Launch initializing actions only if there is no already running client
		if (Ad4screenClientInstance == null) {

			// Later calls return this instance and ignore their ctx argument.
			Ad4screenClientInstance = new Ad4ScreenConnect(ctx);
		}

		return Ad4screenClientInstance;

	}
	
	//Loads the tracking page in a hidden WebView
	private void ad4ScreenWebViewConnect() 
	{
		// Kept in the static wv; JavaScript is enabled for the tracking page and the view stays
		// invisible.
		wv = new WebView(context);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setVisibility(View.INVISIBLE);

		// Example: udid abc and partner id 12 load the base URL followed by udid=abc&partnerId=12;
		// when the manifest check failed, partnerId is left empty.
		wv.loadUrl(AD4SCREEN_WebView_URL + "udid=" + udid + "&partnerId="
				+ Ad4S_PartnerID);

		Log.i(TAG_AD4SCREEN_CONNECT, "AD4SCREEN WebView Param : udid = " + udid
				+ " partnerId = " + Ad4S_PartnerID);
	}
	
	
	
	/**
	 * Initialize SOAP-XML message parameters with , DeviceModel, SystemVersion ,UDID, Application info using android.os.build API
	 * & other android Api and AndroidManifest.xml info
	 */
	
	private void initMetaData() {
		
		PackageManager manager = context.getPackageManager();
		ApplicationInfo info;
		try {	
		
			// GET_META_DATA makes info.metaData carry the manifest entries; an absent block is
			// replaced by an empty Bundle, so the reads below return null instead of throwing.
			info = manager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			if (info.metaData == null)
				info.metaData = new Bundle();
			String metaData_Ad4SPrivateKey = info.metaData.getString("Ad4S_PrivateKey");
			String metaDataAd4S_Partner_ID = info.metaData.getString("Ad4S_Partner_ID");
			String metaDataAd4S_Site_ID = info.metaData.getString("Ad4S_Site_ID");
		
			if ((metaData_Ad4SPrivateKey != null && !metaData_Ad4SPrivateKey.equals(""))
					&&(metaDataAd4S_Partner_ID != null && !metaDataAd4S_Partner_ID.equals(""))
					&&(metaDataAd4S_Site_ID != null && !metaDataAd4S_Site_ID.equals(""))) 
			{
				Ad4S_PrivateKey = metaData_Ad4SPrivateKey.trim();
				Ad4S_PartnerID = metaDataAd4S_Partner_ID.trim();
				Ad4S_Site_ID=metaDataAd4S_Site_ID.trim();	
			} 
			
			else 
			{
				Log.e(TAG_AD4SCREEN_CONNECT,	"AD4SCREEN PrivateKey or PartnerID is missing , check your AndroidManifest file ...");
			}

			//Other fields	
			deviceModel = "Android " + android.os.Build.MODEL;
			deviceSystemVersion = android.os.Build.VERSION.RELEASE;
		
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
			//get UDID
			if (telephonyManager != null) 
			{
				// getDeviceId may return null; the block below handles that case.
				udid = telephonyManager.getDeviceId();
			} 
			// A missing, empty or all-zero id, or none at all, gets the emulator one
			{	
				// This braced block is not an else branch, so it runs whether or not a
				// TelephonyManager was found; with none, udid is still null and receives the
				// emulator id.
				try 
				{
					Log.i(TAG_AD4SCREEN_CONNECT, "DeviceID: " + udid);
					boolean isEmulatorDevice = false;
					if(udid == null)
					{
						Log.e(TAG_AD4SCREEN_CONNECT, "Device id is null.");
						isEmulatorDevice = true;
					}
					else
					{
						if(udid.length() == 0 
							|| udid.equals("000000000000000") 
							|| udid.equals("0"))
						{	
							Log.e(TAG_AD4SCREEN_CONNECT, "Device id is empty or an emulator.");
							isEmulatorDevice = true;
						}
						else
							udid = udid.toLowerCase();
					}
					if(isEmulatorDevice)	// If no device id, generate the emulator one !
					{	
						StringBuffer buff = new StringBuffer();
						buff.append("EMULATOR");

						// Reuse a previously generated emulator id, if any
						String deviceId = getAd4ScreenPreference(EMULATOR_DEVICE_ID);
						// The preference default not set yet.. marks an id that was never stored,
						// so a stored id is reused across launches only after it has been written
						// once.
						if(deviceId != null && !deviceId.equals("") && !deviceId.equals("not set yet.."))
							udid = deviceId; 
						else
						{
							// randomChar is 0..99 and %30 maps it to 0..29, so only the first 30
							// characters of the pool are drawn. The id is EMULATOR plus 32 such
							// characters, lowercased, for 40 characters in all.
							String constantChars = "1234567890abcdefghijklmnopqrstuvw";
							for(int i=0; i<32; i++)
							{
								int randomChar = (int) (Math.random()*100);
								int ch = randomChar%30;
								buff.append(constantChars.charAt(ch));
							}

							udid = buff.toString().toLowerCase();
							// Stored so the same id is read back at the next launch.
							writeAd4ScreenPreference(EMULATOR_DEVICE_ID, udid);
						}
					}
				} 
		
				catch (Exception e)
				{
					Log.e(TAG_AD4SCREEN_CONNECT, "AD4SCREEN, Error getting deviceID. e: " + e.toString());
					// Any failure leaves udid null, which then appears as null in the hash, the
					// WebView URL and the message.
					udid = null;
				}
			}	
		
			//properties from android.Content.Context
		
			appname=context.getPackageName();
	
			// For Locale.US: lang is eng, region and country are both United States, countryCode
			// is USA and language is en.
			lang=Locale.getDefault().getISO3Language(); 
			region=Locale.getDefault().getDisplayCountry() ;
			country=Locale.getDefault().getDisplayCountry() ; 
			countryCode = Locale.getDefault().getISO3Country() ;
			language= Locale.getDefault().getLanguage();
		
			//the app's version, from its package
		
			bundleVersion= manager.getPackageInfo(context.getPackageName(), 0).versionName;
			Log.d( TAG_AD4SCREEN_CONNECT,	"There was a problem while getting app_name => trying to get packageName instead");
			
			displayAppname=context.getApplicationContext().getPackageName();
			ip= getLocalIpAddress();
		
			Log.i(TAG_AD4SCREEN_CONNECT, "DeviceModel: " + deviceModel 
					+ " ;deviceSystemVersion: " + deviceSystemVersion 
					+ " ;udid: " + udid + " ; appname:" + appname 
					+ " ; lang:" + lang + " ; country:" + country 
					+ " ; countryCode:" + countryCode + " ; language: " + language 
					+ " ; displayAppname: " + displayAppname + " ; ip: " + ip);
		} 
		
		catch (PackageManager.NameNotFoundException e) 
		{
			// If either package lookup fails, every field not yet assigned at that point stays
			// unset.
			Log.i(TAG_AD4SCREEN_CONNECT,"Init param Problem...");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Does nothing.
	 */
	public void doNothing(){
	}
		
	
	/**
	 * Handle the XML response
	 * 
	 * @param response_msg the server response
	 * @return always false
	 */
	private boolean handleConnectResponse(String response_msg) {

		// parse response from the server
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handler matches localName, which only a namespace-aware parser fills in
		spf.setNamespaceAware(true);

		try {

			// Get a XMLReader from the SAXParser
			XMLReader xr = spf.newSAXParser().getXMLReader();
			// Refuse external entities in the server response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Create a new ContentHandler and apply it to the XMLReader
			Ad4ScreenXmlHandler axh = new Ad4ScreenXmlHandler();
			xr.setContentHandler(axh);

			// Parse the xml-data
			InputSource is = new InputSource(new StringReader(response_msg));
			// The handler callbacks fill the static nbpartner and partnerCollection, and may write
			// the status preference, during this call.
			xr.parse(is);

		} 
		
		catch (Exception e) 
		{
			Log.e(TAG_AD4SCREEN_CONNECT, "Error while parsing Server response ...");
			e.printStackTrace();
			return false;
		}
		
		// If the parsing is successful, nbpartner value is not null
		if (Ad4ScreenXmlHandler.nbpartner != null) 
		{
			Log.i(TAG_AD4SCREEN_CONNECT, " Partner(s) "+ Ad4ScreenXmlHandler.nbpartner + " received");
			
			// HashMap iteration order, so partners are contacted in no fixed order; entries with
			// an empty name or no fields are skipped.
			for (Map.Entry<String, HashMap<String, String>> entry : Ad4ScreenXmlHandler.partnerCollection
					.entrySet()) 
			{
				if (!entry.getKey().equals("")	&& !entry.getValue().isEmpty())
				{
					//treat only valid partner
					ad4ScreenpartnerConnection(entry.getKey(), entry.getValue());
				}
			}
		} 
		
		else 
		{
			Log.i(TAG_AD4SCREEN_CONNECT, "AD4SCREEN, No Partner found ...");
			// Continue running SDK
			return false;
		}

		return false;
	}
	
	
	/**
	 * Method to call the external services like Tapjoy
	 * 
	 * @param partnerName
	 * @param params
	 */
	
	private void ad4ScreenpartnerConnection(String partnerName,	HashMap<String, String> params) 
	{		
		if (ad4screenURLConnection == null) 
		{
			ad4screenURLConnection = new Ad4ScreenURLConnection();
		}
			
		// Exact, case-sensitive match. For TapJoy, a non-empty url is called and an empty one
		// starts the embedded SDK with the partner's own app_id and udid fields rather than the
		// device udid; a missing url does nothing.
		if (partnerName.equals("TapJoy")) 
		{
			if (params.containsKey("url")) 
			{
				if (!params.get("url").equals("")) 
				{
					// Call url connection only
					Log.i(TAG_AD4SCREEN_CONNECT, "AD4SCREEN, CONNECT TO "+ partnerName + " URL");
					ad4screenURLConnection.connectToURL(params.get("url"), "");
				} 
				
				else 
				{
					// call Embedded SDK
					Log.i(TAG_AD4SCREEN_CONNECT,"AD4SCREEN, Embedded SDK Call ");
					tapJoyConnect(context, params.get("app_id"),params.get("udid"));
				}

			} 
			
		} 
		
		else 
		{
			// Other partners are contacted only through a non-empty url.
			if (params.containsKey("url")) 
			{
				// Call http connection
				if (!params.get("url").equals("")) 
				{
					Log.i(TAG_AD4SCREEN_CONNECT, "AD4SCREEN, Connect to "+ partnerName + " URL");
					ad4screenURLConnection.connectToURL(params.get("url"), "");
				}
			
			}
		}
	
	}
	
	
	// Tapjoy Connection
	private void tapJoyConnect(Context ctx,String APP_ID,String UDID)
	{		
		// Passes the application context rather than ctx; logging is turned on after the connect
		// instance is requested.
		TapjoyConnect.getTapjoyConnectInstance(ctx.getApplicationContext(),APP_ID,UDID);
		TapjoyLog.enableLogging(true);
	}
		
	
	
	@Override
	public void finalize() {
		// Clears the singleton, so the next getAd4screenClientInstance call builds a fresh
		// instance and repeats the whole connect sequence.
		Ad4screenClientInstance = null;
		Log.i(TAG_AD4SCREEN_CONNECT, "Cleaning resources.");
	}
	
	
	//***********************************Other methods*******************************************//
	private String getLocalIpAddress() 
	{
		try 
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) 
			{
				NetworkInterface intf = en.nextElement();
				
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
		            if (!inetAddress.isLoopbackAddress()){
		                return inetAddress.getHostAddress().toString();
		            }
				}
			}
		} 

		catch (SocketException ex) 
		{
			Log.e(TAG_AD4SCREEN_CONNECT, "AD4SCREEN, Cant retrive Ip Address"+ ex.toString());
		}
		
		return null;
	}
	
	
	/**
	 * Md5 hash function for publicKey generation
	 * 
	 * @param strMessage the text to hash
	 * @return the lowercase hex digest, or an empty string if MD5 is unavailable
	 */
	
	private static String md5(String strMessage) {
		
		String strReturnValue = "";
	
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();
			// getBytes uses the platform default charset, so non-ASCII fields are hashed in that
			// encoding.
			messageDigest.update(strMessage.getBytes());
			byte m_pMD5Digest[] = messageDigest.digest();
			for (int i = 0; i < m_pMD5Digest.length; i++) {
				// & 0xff turns the signed byte into 0..255, and one-digit results get a leading
				// zero (byte 10 gives 0a), so the 16-byte digest always yields 32 hex characters.
				String tmp = Integer.toHexString(m_pMD5Digest[i] & 0xff);
				if (tmp.length() == 1) {
					strReturnValue = strReturnValue + "0" + tmp;
				}
				else {
					strReturnValue = strReturnValue + tmp;
				}
			}
		} 
		
		catch (NoSuchAlgorithmException e) 
		{
			Log.e(TAG_AD4SCREEN_CONNECT," Error while generating md5 hash...");
		}

		return strReturnValue;
	}
	
	
	
	
	private static void writeAd4ScreenPreference(String Ad4SPref,String value) 
	{
		// Mode 0 is MODE_PRIVATE. The method is static because the static XML handler calls it,
		// and it relies on the context the constructor has already set.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		
		if (settings != null) 
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(Ad4SPref, value);
			// commit writes synchronously before returning, so a later read in the same process
			// sees the value.
			editor.commit();
		}
	}
	
	
	
	private String getAd4ScreenPreference(String PrefKey)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		
		if (settings != null) 
		{
			// Missing keys read as not set yet.., which callers treat as unset; an empty string is
			// returned only when no preferences object exists.
			return settings.getString(PrefKey, "not set yet..");
		}
		
		else
		{
			return "";
		}		
	}
}
