/*
 * Saves or deletes a collection of ActiveAndroid models inside one transaction, so a failure on
 * any model leaves none of the batch committed. Errors are logged and rethrown as a DAOException
 * with StatusCode.DAOErr. An empty collection just opens and commits an empty transaction.
 */
package com.zendara.hk.erpdemo.framework.db;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.zendara.hk.erpdemo.domain.vo.Page;
import com.zendara.hk.erpdemo.domain.vo.PageVO;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.exception.DAOException;

import java.util.Collection;

public class BaseDAO {
	/**
	 * 保存集合
	 * 
	 * @throws DAOException
	 */
	public void save(Collection<Model> list) throws DAOException {
		ActiveAndroid.beginTransaction();
		try {
			for (Model model : list) {
				model.save();
			}
			// The transaction is marked successful only after every model has been saved. If an
			// exception skips this line, endTransaction in the finally block rolls the batch back.
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			// String.valueOf logs a null message as "null" instead of passing null to the logger.
			Log.e("BaseDAO", String.valueOf(e.getMessage()));
			throw new DAOException(BaseDAO.class.getName(), "保存collection错误", StatusCode.DAOErr);
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * 删除集合
	 */
	public void delete(Collection<Model> list) throws DAOException {
		ActiveAndroid.beginTransaction();
		try {
			for (Model model : list) {
				model.delete();
			}
			// As in save, a delete that throws partway rolls back the models already deleted in
			// this batch.
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("BaseDAO", String.valueOf(e.getMessage()));
			throw new DAOException(BaseDAO.class.getName(), "删除collection错误", StatusCode.DAOErr);
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * 分页查找集合
	 */
	public Page findPage(PageVO co) {
		return null;
	}
}
