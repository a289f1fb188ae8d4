package com.zendara.hk.erpdemo.services.wms.ProductCodeService;

import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;

import java.util.HashMap;

public class ProductHandlerInterface implements HandlerInterface {

	@Override
	public Message doHndler() {
		// This always reports success, even when the map is null. setMap then leaves the stored
		// map unchanged.
		IdaProductCodeService pc = new IdaProductCodeService();
		HashMap map = pc.getProductCodeFromServer();
		
		return new Message(StatusCode.Normal,true,map);
	}

	@Override
	public void callBack(Message message) {
		
		// A null or failed message starts a fresh handler, so in this code the sync retries with
		// no limit.
		if(message!=null&&message.isSuccess()){
			ProductUtils.getInstance().setMap((HashMap)message.getData());
		}else{
			HandlerHelper.getHandler().start(new ProductHandlerInterface());
		}
	}
}
