/*
 * Asks the server over XML-RPC which menu entries the logged-in user may use. Returns the reply
 * map, or null when there is no reply or it is not a HashMap. It reads the id and password from
 * Config.user, so a login must come first.
 */
package com.zendara.hk.erpdemo.services.wms;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MenuService {



    /**
     * @brief 获得可使用的菜单
     */
    public Map queryMenuList() {
        Vector<Object> params = new Vector<Object>();
        params.addElement("wms");
        params.addElement(Config.user.getUserId());
        params.addElement(Config.user.getPassWord());
        params.addElement("ida.app.framework");
        params.addElement("ui_access");

        Object result = WebServiceHelper.getWebService().xmlRpcExecute(
                UrlConfig.BASE_URL, params);

        if (result == null) {
            return (null);
        }

        if (!(result instanceof HashMap)) {
            return (null);
        }

        return (HashMap) result;
    }

}
