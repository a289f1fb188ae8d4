/*
 * Reads and sets an account selection on the server over XML-RPC. getACList calls get_auth and
 * converts each returned map into an ACType holding name, id code and active flag. saveSynAC calls
 * set_auth with a chosen id. Any non-null reply counts as success, because parserSaveSynAC returns
 * true for every input.
 */
package com.zendara.hk.erpdemo.services.wms;

import android.util.Log;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class IdaSynACService {
    /**
     * The class is inner and non-static, so instances exist only through an IdaSynACService
     * instance. Its constructor starts with null name and code and inactive.
     */
    public class ACType {
        private String  mName;
        private String  mCode;
        private boolean mActive ;
        
        ACType() {
            mName = null;
            mCode = null;
            mActive = false;
        }
        
        public void setName(String name )
        {
            mName = name;
        }
        

        public void setCode(String code )
        {
            mCode = code;
        }
        
        public void setActive(boolean active)
        {
            mActive = active;
        }
        
        public String getName()
        {
            return mName;
        }
        
        public String getCode()
        {
            return mCode;
        }
        
        public boolean isActive()
        {
            return mActive;
        }
    }
    
    public List<ACType> getACList() {
        Vector<Object> parmas = new Vector<Object>();
        
        // The arguments are database, user id, password, model, then method, matching the other
        // services.
        parmas.addElement("wms");
        parmas.addElement(Config.user.getUserId());
        parmas.addElement(Config.user.getPassWord());
        
        parmas.addElement("ida.app.framework");
        parmas.addElement("get_auth");
        
        Object object = WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, parmas);
        if (object == null) {
            return null;
        } else {
            return parserACList(object);
        }
    }

    public boolean saveSynAC(int nAuth_id) {
        // A negative id is rejected before any network call. Zero and above are sent.
        if ( nAuth_id < 0 )
        {
            return false;
        }
        
        // set auth
        Vector<Object> parmas = new Vector<Object>();
        
        parmas.addElement("wms");
        parmas.addElement(Config.user.getUserId());
        parmas.addElement(Config.user.getPassWord());
        
        parmas.addElement("ida.app.framework");

        parmas.addElement("set_auth");
        parmas.addElement(nAuth_id);
        
        Object object = null ;
        try 
        {
            // Any exception from the call is logged and treated as a null reply, so the method
            // returns false instead of throwing.
            object = WebServiceHelper.getWebService().xmlRpcExecute(UrlConfig.BASE_URL, parmas);
        }catch ( Exception e ){
            Log.e("saveSynAC", String.valueOf(e.getMessage()));
            object = null;
        }
        
        if (object == null) {
            return false;
        } else {
            return parserSaveSynAC(object);
        }
    }
    
    private List<ACType> parserACList(Object object) {
        List<ACType> list = new ArrayList<ACType>();

        if (object != null) {
            // The reply must be an Object[] of HashMaps, and each map must hold all three keys,
            // otherwise a cast or toString throws.
            Object[] reslist = (Object[]) object;

            for (Object res : reslist) {
                ACType acType = new ACType();
                HashMap<String, Object> resMap = (HashMap<String, Object>) res;
                
                acType.setName(resMap.get("taobao_user_nick").toString());
                acType.setCode(resMap.get("id").toString());
                // Boolean.valueOf gives true only for the text "true", ignoring case. Anything
                // else is false.
                acType.setActive(Boolean.valueOf(resMap.get("is_active").toString()));

                list.add(acType);
            }
        } else {
            list = null;
        }

        return list;        
    }
    
    private boolean parserSaveSynAC(Object o) {
        return true;
    }
}
