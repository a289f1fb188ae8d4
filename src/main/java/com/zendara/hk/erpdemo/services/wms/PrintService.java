/*
 * Sends label text to a printer over Bluetooth or Wi-Fi through PrintManager and keeps labels as
 * PrintTask rows in the local ActiveAndroid database. The box and package methods build label
 * strings through Config and queue one task per item, keyed by its number. printPoLable sends one
 * label and on success removes the queued task with that number. printTask sends a stored task and
 * then deletes it or saves it again. The Setting is fetched once, when the service is built.
 */
package com.zendara.hk.erpdemo.services.wms;

import com.activeandroid.query.Select;
import com.zendara.hk.erpdemo.domain.WmsBox;
import com.zendara.hk.erpdemo.domain.WmsCommitDo;
import com.zendara.hk.erpdemo.domain.WmsCommitPackage;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.domain.cacheDomain.PrintTask;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.PrintManager;
import com.zendara.hk.erpdemo.framework.utils.Utils;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrintService {

    private PrintManager printManager = new PrintManager();
    /**
     * Fetched once per service instance; the printer host is read from it on each print call.
     */
    private Setting setting = SettingsService.getSettings().getSetting();

    public boolean printPoLable(String lableStr , String numCode){


        boolean res=false;

        String wifiAddress = setting.getPrinterHost();
        // With neither a Wi-Fi host nor a Bluetooth address there is no connection attempt at all.
        if(Validate.isBlank(wifiAddress) && Validate.isBlank(BluetoothManager.address))
            return false;

       // Bluetooth is tried first; Wi-Fi is tried only if Bluetooth fails and a host is
       // configured. The host string goes through Utils.getIp and Utils.getPort.
       if(printManager.blueConnect(BluetoothManager.address)== true || (!Validate.isBlank(wifiAddress) && printManager.wifiConnect(Utils.getIp(wifiAddress),Utils.getPort(wifiAddress)) == true)) {
           if (printManager.sendMessage(lableStr.getBytes()) == true) {
               res = true;
               // Only a successful send removes the queued task with this number, so a failed
               // print leaves the queue unchanged.
               removePrintTask(numCode);

           }
       }


        return res;
    }

    public boolean printTask(PrintTask printTask){

        boolean res=false;
        String wifiAddress = this.setting.getPrinterHost();
        String lableStr = printTask.getPrintLable();
        // Any non-null host tries Wi-Fi first and falls back to Bluetooth; with no host only
        // Bluetooth is tried.
        if(wifiAddress != null){
            if(printManager.wifiConnect(Utils.getIp(wifiAddress),Utils.getPort(wifiAddress)) == true || printManager.blueConnect(BluetoothManager.address)){
                if(printManager.sendMessage(lableStr.getBytes())==true){
                    printTask.delete();
                    res=true;
                }else{
                    // A failed send saves the task again so it stays in the queue. A failed
                    // connection neither deletes nor saves it.
                    printTask.save();
                }
            }
        }else {
            if(printManager.blueConnect(BluetoothManager.address)){
                if(printManager.sendMessage(lableStr.getBytes())== true){
                    printTask.delete();
                    res = true;
                }else{
                    printTask.save();
                }

            }
        }


        return res;
    }


    private void savePrintTask(String lableStr ,String numCode){
        // removePrintTask(userName, dataTime) matches this exact text. The zero-padded layout
        // sorts as text in time order, which findPrintTaskAll relies on.
        SimpleDateFormat sDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime  = sDateFormat.format(new Date());

        PrintTask printTask  = new PrintTask();
        printTask.setNumCode(numCode);
        printTask.setUserName(Config.user.getUserName());
        printTask.setDateTime(dateTime);
        printTask.setPrintLable(lableStr);
        printTask.save();

    }

    /**
     * Newest first, because the dateTime text sorts chronologically.
     */
    public List findPrintTaskAll(){
        return new Select().from(PrintTask.class).orderBy("dateTime desc").execute();
    }

    public void removePrintTask(String userName, String dataTime){
        // When several rows match, RANDOM() with executeSingle picks one of them, so each call
        // deletes at most one task.
        PrintTask printTask =new Select().from(PrintTask.class).where("userName=? and dateTime=?",userName,dataTime).orderBy("RANDOM()").executeSingle();
        if(printTask!=null)
            printTask.delete();
    }

    public void removePrintTask(String numCode){

        PrintTask printTask= new Select().from(PrintTask.class).where("numCode=?",numCode).orderBy("RANDOM()").executeSingle();
        if(printTask!=null)
            printTask.delete();
    }

    /**
     * Queues one label per box, with the box number as the task's numCode so printPoLable can
     * remove it later.
     */
    public void saveBoxesPrint(WmsPoLine wmsPoLine,WmsCommitDo wmsCommitDo, List<WmsBox> boxes){

        for(WmsBox box: boxes){
            String labelStr = Config.getBoxLabel(wmsPoLine.getPartNo(),box.getBoxQty(),
                    box.getBoxNo());
            savePrintTask(labelStr,box.getBoxNo());

        }


    }

    public void savePackagesPrint(WmsPoLine wmsPoLine,WmsCommitDo wmsCommitDo, List<WmsCommitPackage> wmsCommitPackages){

        for(WmsCommitPackage pkg : wmsCommitPackages){
            // The package label combines the line's brand and part number with the package's own
            // number, date code, origin, lot and quantity.
            String labelStr= Config.getPackgeLabel(wmsPoLine.getBrand(),pkg.getPackageNo(),wmsPoLine.getPartNo(),pkg
                    .getDateCode()
                    ,pkg.getCoo(),pkg.getLotNo(),
                    pkg.getPackageQty());
            savePrintTask(labelStr,pkg.getPackageNo());
        }


    }



}
