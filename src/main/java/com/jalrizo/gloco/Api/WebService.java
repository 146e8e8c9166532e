/*
 * Wraps a set of web methods as static calls that block until the server replies, and each call
 * returns that reply as a string. Every method follows one pattern. It builds a SoapObject named
 * after the caller-supplied method name and attaches the arguments as named child properties. It
 * then wraps that in a .NET-style envelope, posts it through a new HTTP transport to the shared
 * endpoint, and reads the single primitive result back as text. Any exception along the way is
 * printed and replaced by an error string, so callers learn of failure only by inspecting the
 * returned text. The static strings set at class load are the only state shared between calls.
 */
package com.jalrizo.gloco.Api;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// All calls use SOAP 1.1 envelopes (version 110) against an ASP.NET web service.
public class WebService {
    /**
     * Namespace of every request element. SOAP_ACTION below holds the same text, so the element's
     * qualified name and the SOAPAction header both start from one value.
     */
    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * Read once, when the class initializes, from the system property "gloco.server", with the
     * literal as fallback. Setting the property after the class has loaded changes neither HOST
     * nor URL.
     */
    public static final String HOST = System.getProperty("gloco.server", "203.0.113.10");
    /**
     * Built from HOST during class initialization. Every method posts to this one Service.asmx
     * path, and nothing in the class reassigns it.
     */
    private static String URL = "http://" + HOST + "/Service.asmx";
    /**
     * Each call appends webMethName to this prefix to form the SOAPAction header. The same
     * webMethName also names the request element, so header and body always name the same method.
     */
    private static String SOAP_ACTION = "http://tempuri.org/";


    /**
     * Sends userId, serviceToken and isMyProfile, in that order, and returns the reply text. On
     * any failure it returns the bare "Error occured" with no detail. isMyProfile is a String, so
     * the caller chooses its textual form.
     */
    public static String GetProfile(String userId,String isMyProfile,String serviceToken, String webMethName) {
        // The initial null is overwritten on both the success path and in the catch block before
        // the return.
        String resTxt = null;
        // The element takes whatever method name the caller passes, so this helper would send
        // these same three parameters to any method name given.
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        // The first parameter goes through an explicit PropertyInfo typed as String, and the rest
        // use addProperty(name, value). Both become child elements named exactly as written. The
        // names are case-sensitive: "userId" here, "userid", "UserId" and "userID" in other
        // methods.
        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userId");
        loginUserPI.setValue(userId);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        // Appending "" turns the argument into a String, and a null token becomes the four-letter
        // text "null" instead of a missing value. For example, serviceToken null is sent as
        // "null".
        request.addProperty("serviceToken", serviceToken + "");
        // Properties are written in the order they are added, so this element follows serviceToken
        // in the XML. Reordering these lines changes the body sent.
        request.addProperty("isMyProfile", isMyProfile + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Selects ksoap2's .NET-compatible encoding for the parameter elements. Every method in
        // the class sets this before sending.
        envelope.dotNet = true;
        // Makes the request the envelope's body. Without this step the envelope carries no method
        // call at all.
        envelope.setOutputSoapObject(request);
        // A new transport is created for each call, so nothing from earlier calls is reused. This
        // constructor leaves the library's default timeout in place.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            // Blocks the calling thread until the HTTP exchange finishes or fails. The reply is
            // parsed back into the same envelope object, which is why the envelope is read on the
            // next line.
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            // getResponse yields the first result in the body, and the cast assumes the web method
            // returns a simple value. A complex result fails the cast with ClassCastException. A
            // SOAP fault in the reply is thrown as an exception. Both end in the catch block.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            // toString on the primitive gives its text; a result element containing 42 becomes
            // "42".
            resTxt = response.toString();
        } catch (Exception exception) {
            // The stack trace goes only to standard error, and the caller receives a string rather
            // than an exception.
            exception.printStackTrace();
            // A fixed text with no cause attached. The caller can detect failure only by comparing
            // the returned string.
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends userId, mobileNumbers and serviceToken. mobileNumbers is one string, so any list
     * travels in whatever joined form the caller built. On failure it returns "Error occured "
     * followed by the exception message.
     */
    public static String AddContacts(String userId,String mobileNumbers, String serviceToken,String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userId");
        loginUserPI.setValue(userId);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        // mobileNumbers goes through unchanged apart from the null-to-"null" conversion the ""
        // append performs.
        request.addProperty("mobileNumbers", mobileNumbers + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            // The message follows a space. A null message gives "Error occured null", since
            // concatenating null yields "null". An exact-equality test against "Error occured"
            // misses this form, so callers should test the prefix.
            resTxt = "Error occured "+exception.getMessage();
        }
        return resTxt;


    }

    /**
     * Sends "userID" (capital ID) and serviceToken. The element name differs in case from
     * GetProfile's "userId", so copying a name between methods changes the XML.
     */
    public static String GetActivityRequests(String userID,String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userID");
        loginUserPI.setValue(userID);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            // Unlike AddContacts, failure text here carries no exception message.
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends userid and then birthday, email, website, im, twitter and serviceToken as seven text
     * elements. birthday is plain text, so its format is whatever the caller passes.
     */
    public static String AddPersonalDetails(String userid,String birthday, String email,String website,String im,String twitter, String serviceToken,String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userid");
        loginUserPI.setValue(userid);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        // Each of these fields is always sent, even when it holds an empty string, so the body
        // contains all seven elements on every call. A null among them arrives as "null".
        request.addProperty("birthday", birthday + "");
        request.addProperty("email", email + "");
        request.addProperty("website", website + "");
        request.addProperty("im", im + "");
        request.addProperty("twitter", twitter + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends userid, FirstName, LastName, Occupation and serviceToken. The capitalised element
     * names are written exactly as they appear here.
     */
    public static String UpdateProfileDetails(String userid,String FirstName, String LastName,String Occupation, String serviceToken,String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userid");
        loginUserPI.setValue(userid);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        // The name field begins with a capital letter here, while SignUpUser sends a lower-case
        // "firstname". Each method keeps its own spelling.
        request.addProperty("FirstName", FirstName + "");
        request.addProperty("LastName", LastName + "");
        request.addProperty("Occupation", Occupation + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends "UserId" (capital U), Username and serviceToken. On failure it returns the fixed
     * "Error occured".
     */
    public static String AddUsername(String UserId,String Username, String serviceToken,String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("UserId");
        loginUserPI.setValue(UserId);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("Username", Username + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * serviceToken is the only parameter. It is added through PropertyInfo without the "" append,
     * so a null token reaches ksoap2 as null rather than the text "null".
     */
    public static String GetSkills(String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("serviceToken");
        loginUserPI.setValue(serviceToken);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends phone and serviceToken. On failure it returns "Error Occured " plus the message, with
     * a capital O, unlike the lower-case spelling most methods use. A case-sensitive prefix check
     * must allow for both spellings.
     */
    public static String PhoneVerification(String phone, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo logoutPI = new PropertyInfo();
        logoutPI.setName("phone");
        logoutPI.setValue(phone);
        logoutPI.setType(String.class);
        request.addProperty(logoutPI);
        // The token gets the "" append here, while the phone value goes through PropertyInfo
        // untouched.
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error Occured "+exception.getMessage();
        }
        return resTxt;
    }

    /**
     * Same element names and order as GetActivityRequests ("userID", then serviceToken). Failures
     * here carry the capital-O "Error Occured " prefix and the exception message.
     */
    public static String GetActiveUsers(String userID,String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo logoutPI = new PropertyInfo();
        logoutPI.setName("userID");
        logoutPI.setValue(userID);
        logoutPI.setType(String.class);
        request.addProperty(logoutPI);
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error Occured "+exception.getMessage();
        }
        return resTxt;
    }


    /**
     * Sends CountryCode, number, firstname, lastname, email, password and serviceToken, in that
     * order. Only CountryCode goes through PropertyInfo. The other six are converted with the ""
     * append.
     */
    public static String SignUpUser(String CountryCode, String number,String firstname,String lastname,String email,String password,String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("CountryCode");
        loginUserPI.setValue(CountryCode);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("number", number + "");
        request.addProperty("firstname", firstname + "");
        request.addProperty("lastname", lastname + "");
        request.addProperty("email", email + "");
        request.addProperty("password", password + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            // No space separates the prefix from the message here. A message "timeout" gives
            // "Error occuredtimeout", which still matches a prefix test on "Error occured".
            resTxt = "Error occured"+exception.getMessage();
        }
        return resTxt;


    }

    /**
     * Sends mobile, password, deviceName, deviceSerial, deviceToken and serviceToken, with all
     * device values supplied by the caller. Returns the reply text, or the fixed "Error occured"
     * on failure.
     */
    public static String LoginUser(String mobile,String password,String deviceName,String deviceSerial,String deviceToken, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("mobile");
        loginUserPI.setValue(mobile);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("password", password + "");
        request.addProperty("deviceName", deviceName + "");
        request.addProperty("deviceSerial", deviceSerial + "");
        request.addProperty("deviceToken", deviceToken + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
envelope.dotNet = true;
envelope.setOutputSoapObject(request);
// Same transport setup as the other methods, with the default timeout.
HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends userid, countryCode, contactNumber, mode and serviceToken. mode is a String here,
     * while ChangeNumberStatus takes mode as an int and converts it.
     */
    public static String AddContactNumber(String userid,String countryCode, String contactNumber,String mode, String serviceToken,String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userid");
        loginUserPI.setValue(userid);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("countryCode", countryCode + "");
        request.addProperty("contactNumber", contactNumber + "");
        request.addProperty("mode", mode + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends fromID as the first element and toID as the second. Both are plain strings with no
     * check, so swapping the arguments swaps the two ids in the XML.
     */
    public static String RequestNew(String fromID,String toID, String serviceToken,String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("fromID");
        loginUserPI.setValue(fromID);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("toID", toID + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends userid, toUserIDs, ActivityID, ActivityDate, ActivityText and serviceToken. toUserIDs
     * is one string carrying whatever list form the caller built, and ActivityDate is passed as
     * unparsed text.
     */
    public static String AddActivity(String userid,String toUserIDs,String ActivityID,String ActivityDate,String ActivityText,String serviceToken,String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userid");
        loginUserPI.setValue(userid);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("toUserIDs", toUserIDs + "");
        request.addProperty("ActivityID", ActivityID + "");
        request.addProperty("ActivityDate", ActivityDate + "");
        // Free text goes in as element content. ksoap2 escapes XML characters such as "<" when it
        // serializes the body.
        request.addProperty("ActivityText", ActivityText + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends requestID, mobileIDs and serviceToken. mobileIDs is a single string passed through
     * unchanged.
     */
    public static String AcceptRequests(String requestID,String mobileIDs, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("requestID");
        loginUserPI.setValue(requestID);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("mobileIDs", mobileIDs + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends userId, skillIds and serviceToken. skillIds is one string passed through as given.
     */
    public static String AddSkills(String userId,String skillIds, String serviceToken,String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userId");
        loginUserPI.setValue(userId);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("skillIds", skillIds + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }  public static String GetRequests(String userID,String serviceToken, String webMethName) {
        // Sends "userID" and serviceToken. The element names and order match GetActivityRequests
        // and GetBlockedNumbers, so these three calls differ only in the method name the caller
        // supplies.
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userID");
        loginUserPI.setValue(userID);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends requestID and serviceToken only. On failure it returns the fixed "Error occured".
     */
    public static String DenyRequests(String requestID,String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("requestID");
        loginUserPI.setValue(requestID);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }



    /**
     * Sends userid, password and serviceToken. The password value is passed through unchanged
     * apart from the "" append.
     */
    public static String ChangePassword(String userid,String password, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userid");
        loginUserPI.setValue(userid);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("password", password + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }  public static String ChangeNumberStatus(String numberid,int status,int mode, String serviceToken, String webMethName) {
        // status and mode are ints. The "" append turns each into decimal text: status 1 and mode
        // 0 become "1" and "0", so the XML carries strings rather than typed integers.
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("numberid");
        loginUserPI.setValue(numberid);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        // Negative values keep their sign after conversion; -1 is sent as "-1".
        request.addProperty("status", status + "");
        request.addProperty("mode", mode + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }
    /**
     * Sends ActivityUserXrefID, Status and serviceToken. Status is a String here, unlike the int
     * status of ChangeNumberStatus, so the caller supplies its text directly.
     */
    public static String ChangeActivityStatus(String ActivityUserXrefID,String Status, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("ActivityUserXrefID");
        loginUserPI.setValue(ActivityUserXrefID);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("Status", Status + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends userId, NumberID, UserName, Number and serviceToken, in that order. All four values
     * after userId pass through the "" append.
     */
    public static String InviteNumber(String userId,String NumberID, String UserName, String Number,String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userId");
        loginUserPI.setValue(userId);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("NumberID", NumberID + "");
        request.addProperty("UserName", UserName + "");
        request.addProperty("Number", Number + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Like GetSkills, serviceToken is the only parameter and is added through PropertyInfo, so a
     * null is not turned into "null".
     */
    public static String GetCountryCode(String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("serviceToken");
        loginUserPI.setValue(serviceToken);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }  public static String AddLPCare(String userId,String LpCareIds, String serviceToken, String webMethName) {
        // Sends userId, LpCareIds and serviceToken. LpCareIds is one string passed through as
        // given.
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userId");
        loginUserPI.setValue(userId);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("LpCareIds", LpCareIds + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends "userID" and serviceToken, with the same shape as GetRequests. On failure it returns
     * the fixed "Error occured".
     */
    public static String GetBlockedNumbers(String userID,String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userID");
        loginUserPI.setValue(userID);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends UserID, Number, CountryCode, Action and serviceToken. Action is free text chosen by
     * the caller, and nothing here checks its value.
     */
    public static String BlockUnblockNumber(String UserID,String Number, String CountryCode,String Action, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("UserID");
        loginUserPI.setValue(UserID);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("Number", Number + "");
        request.addProperty("CountryCode", CountryCode + "");
        request.addProperty("Action", Action + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }


    /**
     * Sends userid, imgBase64String and serviceToken. The whole image string is written as one
     * element in the request body.
     */
    public static String ChangeCoverImage(String userid,String imgBase64String, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userid");
        loginUserPI.setValue(userid);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("imgBase64String", imgBase64String + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The two-argument constructor sets the timeout in milliseconds: 120000 ms allows 120
        // seconds. Only ChangeCoverImage and ChangeImage pass a timeout. Every other method uses
        // the library default.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,120000);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Same element names, order and 120-second timeout as ChangeCoverImage. Only the webMethName
     * the caller supplies tells the two apart.
     */
    public static String ChangeImage(String userid,String imgBase64String, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo loginUserPI = new PropertyInfo();
        loginUserPI.setName("userid");
        loginUserPI.setValue(userid);
        loginUserPI.setType(String.class);
        request.addProperty(loginUserPI);
        request.addProperty("imgBase64String", imgBase64String + "");
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,120000);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error occured";
        }
        return resTxt;


    }

    /**
     * Sends userid and serviceToken. On failure it returns "Error Occured " with a capital O plus
     * the exception message.
     */
    public static String DeleteCoverImage(String userid, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo logoutPI = new PropertyInfo();
        logoutPI.setName("userid");
        logoutPI.setValue(userid);
        logoutPI.setType(String.class);
        request.addProperty(logoutPI);
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error Occured "+exception.getMessage();
        }
        return resTxt;
    }

    /**
     * Identical element names and failure text to DeleteCoverImage, so the caller's webMethName
     * alone selects which server method runs.
     */
    public static String DeleteImage(String userid, String serviceToken, String webMethName) {
        String resTxt = null;
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

        PropertyInfo logoutPI = new PropertyInfo();
        logoutPI.setName("userid");
        logoutPI.setValue(userid);
        logoutPI.setType(String.class);
        request.addProperty(logoutPI);
        request.addProperty("serviceToken", serviceToken + "");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            resTxt = response.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resTxt = "Error Occured "+exception.getMessage();
        }
        return resTxt;
    }



}
