/*
 * Activates a product with a registration code and a device GUID. lvlCheck logs in with a fixed
 * account, calls activate_product with both values, then logs out. It returns true only when the
 * reply map's Code equals 1.
 */
package com.zendara.hk.erpdemo.services.wms;

import android.util.Log;

import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;
import com.zendara.hk.erpdemo.framework.utils.Validate;

import java.util.HashMap;
import java.util.Vector;

public class LicenseCKService {
	public boolean lvlCheck(String strRegCode,String strGUID) {
		// A blank code or GUID returns false without logging in.
		if (Validate.isBlank(strRegCode) || Validate.isBlank(strGUID)) {
            return false;
        }

        // login
		
		UserService user = new UserService();
        
        // A null uid means the login failed, and no activation call is made.
        Integer uid = user.login("demo", "demo");
        if ( uid == null  )
        {
        	return false;
        }

        Vector<Object> parmas = new Vector<Object>();
        parmas.addElement("wms");
        parmas.addElement(uid);
        parmas.addElement("demo");

        parmas.addElement("ida.app.framework");
        parmas.addElement("activate_product");
        parmas.addElement(strRegCode);
        parmas.addElement(strGUID);
        String strVerURL = UrlConfig.BASE_URL;
        
        Object object;
        try {
             object = WebServiceHelper.getWebService().xmlRpcExecute(strVerURL, parmas);
        }catch (Exception e) 
        {
            Log.e("lvlCheck", e.getMessage().toString());
            object = null;
        
        }
        
        // Logout runs after the call whether or not it succeeded.
        user.logout();
        if (object != null) {
            // The reply must be a HashMap whose Code is an Integer.
            return ( (Integer)(((HashMap<String, Object>)object).get("Code")) ).intValue() == 1;
        } else {
            return false;
        }
    }
}
