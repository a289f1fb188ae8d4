/*
 * Logs users in over XML-RPC and keeps their id and password in Config.user for the other
 * services' server calls. It also stores settings and known users in the local ActiveAndroid
 * database. The three-argument login first updates the Setting according to its flags, then calls
 * the two-argument login. On success it adds or updates the User row with a salted key in place of
 * the password. logout resets Config.user and the menu map and sets isLogin to 1. findUser looks a
 * user up by id or name.
 */
package com.zendara.hk.erpdemo.services.wms;

import android.util.Base64;

import com.activeandroid.query.Select;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.domain.cacheDomain.User;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.network.WebServiceHelper;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Vector;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserService  {

    /**
     * Stores the login settings, logs in and records the user locally.
     * @return user id, or null if the login fails
     */
    public Integer login(String userName, String passWord,Setting setting) {

        Integer uid=null;
        if (Validate.isBlank(userName) || Validate.isBlank(passWord)) {
            return null;
        }

        // With isLogin 0 both name and password go into the setting; otherwise, with
        // isSaveUserName 0, only the name does. The setting is saved before the server call, so
        // this happens even when the login fails.
        if(setting.getIsLogin()==0){
                setting.setUserName(userName);
                setting.setPassword(passWord);
        }
        else if(setting.getIsSaveUserName()==0){
                setting.setUserName(userName);
        }
        setting.save();
        // On success the two-argument login has also filled Config.user with the id and password.
        uid=login(userName,passWord);
        if (uid!=null){
            saveUserList(uid,userName,passWord);
        }

        return uid;

    }

    public Integer login(String userName,String passWord){
        if(Validate.isBlank(userName) || Validate.isBlank(passWord))
            return null;

        Vector<Object> loginparams = new Vector<Object>();
        loginparams.addElement("wms");
        loginparams.addElement(userName);
        loginparams.addElement(passWord);
        // Calls method "login" at LOGIN_URL with service "wms", name and password, unlike the
        // BASE_URL calls, which send the user id.
        Object uidCheckObj = WebServiceHelper.getWebService().xmlRpcExecute(
                UrlConfig.LOGIN_URL, "login", loginparams);
        if (uidCheckObj == null) {
            return null;
        }
        // A false reply gives null. A true reply falls through to the Integer test and also gives
        // null, so only an Integer reply counts as a login.
        if (uidCheckObj instanceof Boolean) {
            boolean uidCheck = ((Boolean) uidCheckObj).booleanValue();
            if (!uidCheck) {
                return null;
            }
        }
        if (uidCheckObj instanceof Integer) {
            // These are the id and password that the XML-RPC calls of MappingService and
            // MenuService read; the user name is not set here.
            Config.user.setUserId((Integer) uidCheckObj);
            Config.user.setPassWord(passWord);
            return ((Integer) uidCheckObj).intValue();
        } else {
            return null;
        }
    }



    public void logout(){
        // Replaces the user object and drops the menu map, so later server calls carry no id until
        // the next login.
        Config.user=new User();
        Config.menuMap=null;
        Setting setting= SettingsService.getSettings().getSetting();
        setting.setIsLogin(1);
        setting.save();
    }


    private void saveUserList(Integer uid ,String userName,String passWord){
        // findUser compares the name with both the userId and userName columns, so the row found
        // is updated in place if one matches.
        User user= this.findUser(userName);
        if(user==null){
           user=new User();
        }
        user.setUserName(userName);
        // The stored value is the salt and key string from hash, or null if PBKDF2 is unavailable.
        user.setPassWord(hash(passWord));
        user.setUserId(uid);
        user.save();
    }

    /**
     * The form a password is kept in the user list: a random salt and the PBKDF2 key of the
     * password with it, both in Base64. Nothing reads the password back from the list.
     */
    private String hash(String passWord){
        byte[] salt=new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            byte[] key=SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(passWord.toCharArray(),salt,10000,256)).getEncoded();
            return Base64.encodeToString(salt,Base64.NO_WRAP)+":"+Base64.encodeToString(key,Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }


    public User findUser(String key){
        // The same key is bound to both columns; if several rows match, RANDOM() makes
        // executeSingle return one of them.
        return new Select().from(User.class).where("(userId=? or userName=?)",key,key)
                .orderBy("RANDOM()").executeSingle();
    }

    public List<User> findUsers(){
        // Most recently inserted users first, by row id.
        return new Select().from(User.class).orderBy("id desc").execute();
    }

}
