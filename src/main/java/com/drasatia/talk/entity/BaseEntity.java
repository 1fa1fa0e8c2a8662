/*
 * Root of the serializable entities. It offers a generic Gson parse that yields null on empty or
 * bad input, a currency display, overloads that turn null wrappers into 0 or false, and blocking
 * helpers. Those helpers run a Callable on BackgroundExecutor and wait at most QUERY_TIME_OUT
 * milliseconds for the result.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.util.ToastUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 8342220218345951951L;
	/**
	 * Not final, so any change to it affects getRMBDisplay for every entity.
	 */
	protected static String RMBSymbol = "￥";

	public static final long QUERY_TIME_OUT = 2000;
	public static final long QUERY_TIME_OUT_SHORT = 500;

	/**
	 * %s on a double uses Double.toString, so 3.5 gives RMBSymbol followed by "3.5" and 3 gives
	 * "3.0".
	 */
	public String getRMBDisplay(double amount){
		return String.format("%s%s",RMBSymbol,amount);
	}

	/**
	 * Returns null when rawMsg is empty per ToastUtil.isEmpty or when Gson throws; the exception
	 * is only printed.
	 */
	public static <T extends BaseEntity> T parse(String rawMsg, Class<T> tClass){
		T model = null;
		if(!ToastUtil.isEmpty(rawMsg)){
			try {
				Gson gson = new Gson();
				model = gson.fromJson(rawMsg, tClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * The base version returns null, meaning no key, unless a subclass overrides it.
	 */
	public Object getSortKey(){
		return null;
	}

	public interface Callback<T>{
		void onResult(T result);
		void onError(String error);
	}

	/**
	 * Blocks the calling thread for up to 2000 ms; a null future, an interruption, an exception
	 * from the task or a timeout all yield null, so a null return cannot be told apart from a null
	 * result.
	 */
	public static <T extends BaseEntity> T querySyncInBack(Callable callable){
		Future<T> future = BackgroundExecutor.getInstance().submitEntity(callable);
		T result = null;
		if(future != null){
			try {
				result = future.get(QUERY_TIME_OUT, TimeUnit.MILLISECONDS);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same as querySyncInBack, but the Callable is submitted through submitList and a List is
	 * returned.
	 */
	public static <T extends BaseEntity> List<T> queryListSyncInBack(Callable<List<T>> callable){
		Future<List<T>> future = BackgroundExecutor.getInstance().submitList(callable);
		List<T> result = null;
		if(future != null){
			try {
				result = future.get(QUERY_TIME_OUT, TimeUnit.MILLISECONDS);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The overload is chosen by the argument's static type; a bare null literal matches several
	 * overloads and does not compile, so (Integer) null is needed and gives 0.
	 */
	public int getSafety(Integer value){
		return value==null? 0:value;
	}

	public long getSafety(Long value){
		return value==null? 0:value;
	}

	public double getSafety(Double value){
		return value==null? 0:value;
	}

	public boolean getSafety(Boolean value){
		return value==null? false:value;
	}
}
