/*
 * Holds the product catalog as one process-wide instance: one caller stores a map of product code
 * to HRGProduct with setProductMap, and others read products by code through getProduct. The map
 * is kept by reference, so later changes to the caller's map are seen here.
 */
package com.rendanex.sdk.utils;

import com.rendanex.sdk.bean.HRGProduct;

import java.util.Iterator;
import java.util.Map;

public class ProductUtil {
	
	private static final String TAG = "ProductUtil";
	
	/**
	 * Null until setProductMap is called; keyed by product code.
	 */
	private Map<String, HRGProduct> productMap;
	
	private static volatile ProductUtil _instance = null;
	
	private ProductUtil(){
	}
	
	/**
	 * 单例模式
	 * @return ProductUtil
	 */
	public static ProductUtil getInstance(){
		// Double-checked locking: the volatile field makes other threads see a fully built
		// instance, and the second check stops two threads from each creating one.
		if(_instance == null){
			synchronized(ProductUtil.class){
				if(_instance == null){
					_instance = new ProductUtil();
				}
			}			
		}
		return _instance;
	}
	
	
	/**
	 * 判断产品信息是否为空
	 * @return boolean
	 */
	public boolean isExist(){
		return productMap == null ? false : !productMap.isEmpty();
	}
	
	/**
	 * 获得一个产品集合
	 * @param productMap 产品集合
	 */
	public void setProductMap(Map<String, HRGProduct> productMap) {
		this.productMap = productMap;
	}
	
	/**
	 * 返回商品基本信息
	 * @param productCode 
	 * @return HRGProduct 
	 */
	public HRGProduct getProduct(String productCode){
		// An unset or empty map logs an error and returns null; a code that is absent from a
		// filled map also returns null, but without a log.
		if(productMap == null || productMap.size() == 0){
			Logger.error(TAG, "ProductMap is empty!");
			return null;
		}
		return productMap.get(productCode);
	}
	
	/**
	 * 测试入口
	 */
	public void description(){
		if(productMap == null || productMap.size() == 0){
			Logger.error(TAG, "ProductMap is empty");
		}else{
			Iterator<Map.Entry<String, HRGProduct>> it = productMap.entrySet().iterator();
			while(it.hasNext()){
				HRGProduct prod = it.next().getValue();
				// Goes through Logger.debug, so nothing is printed unless ENABLE_DEBUG is set.
				Logger.debug(TAG, prod.toString());
			}
		}
	} 
}
