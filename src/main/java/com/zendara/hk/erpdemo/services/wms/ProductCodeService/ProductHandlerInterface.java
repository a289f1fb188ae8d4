/*
 * Runs the product code download as a HandlerInterface job. doHndler fetches the map and returns a
 * Message that is successful only when the map is non-null. callBack stores that map in the
 * ProductUtils singleton. On a null message or a failure, callBack starts a new
 * ProductHandlerInterface job, and this code sets no limit on such retries.
 */
package com.zendara.hk.erpdemo.services.wms.ProductCodeService;

import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;

import java.util.HashMap;

public class ProductHandlerInterface implements HandlerInterface {

	@Override
	public Message doHndler() {
		// A null map (no reply or a failed download) reports failure, so callBack tries again.
		IdaProductCodeService pc = new IdaProductCodeService();
		HashMap map = pc.getProductCodeFromServer();
		
		return new Message(StatusCode.Normal,map!=null,map);
	}

	@Override
	public void callBack(Message message) {
		
		if(message!=null&&message.isSuccess()){
			ProductUtils.getInstance().setMap((HashMap)message.getData());
		}else{
			HandlerHelper.getHandler().start(new ProductHandlerInterface());
		}
	}
}
