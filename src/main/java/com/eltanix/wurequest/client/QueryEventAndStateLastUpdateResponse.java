/*
 * Holds the reply to the QueryEventAndStateLastUpdate operation: a TASError result and three
 * SoapDate timestamps, exposed by index 0 to 3 in that order. getPropertyInfo gives each index its
 * class so the nested elements decode into TASError and SoapDate, and register maps this class
 * together with both of those types on one envelope. The four index-based methods must keep the
 * same order, and getPropertyCount returns four to match them.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 *<p>询问事件和状态最后更新时间</p><br/>
 */
public class QueryEventAndStateLastUpdateResponse extends BaseObject {
    /**
     * <p>Description: 错误码对象</p>
     */
    public TASError QueryEventAndStateLastUpdateResult;

    /**
     * <p>Description: 最后状态更新时间</p>
     */
    public SoapDate lastStatusUpdate;

    /**
     * <p>Description: 最后事件上报时间</p>
     */
    public SoapDate lastEventReported;

    /**
     * <p>Description: 最后事件更新时间</p>
     */
    public SoapDate lastEventUpdated;

    /**
     * 根据索引获得相应的对象<br/>
     *
     * @param i 索引值<br/>
     * @return 返回获得的对象<br/>
     */
    public Object getProperty(int i) {
        // Returns the field for indexes 0 to 3 by reference; any other index falls through to
        // null.
        switch (i) {
            case 0: {
                return this.QueryEventAndStateLastUpdateResult;
            }
            case 1: {
                return this.lastStatusUpdate;
            }
            case 2: {
                return this.lastEventReported;
            }
            case 3: {
                return this.lastEventUpdated;
            }
        }
        return null;
    }


    /**
     * 获得相应属性的类型、名称等信息<br/>
     *
     * @param i          属性索引<br/>
     * @param hashtable  声明的类型<br/>
     * @param propertyInfo 属性对象，用于获取名称、信息等<br/>
     */
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable,
                                PropertyInfo propertyInfo) {
        // Indexes 1 to 3 share the SoapDate type, so all three timestamps go through the same
        // mapping registered in register.
        switch (i) {
            case 0: {
                propertyInfo.name = "QueryEventAndStateLastUpdateResult";
                propertyInfo.type = new TASError().getClass();
                break;
            }
            case 1: {
                propertyInfo.name = "lastStatusUpdate";
                propertyInfo.type = new SoapDate().getClass();
                break;
            }
            case 2: {
                propertyInfo.name = "lastEventReported";
                propertyInfo.type = new SoapDate().getClass();
                break;
            }
            case 3: {
                propertyInfo.name = "lastEventUpdated";
                propertyInfo.type = new SoapDate().getClass();
                break;
            }
        }
    }

    /** 设置相应值 <br/>
     *
     * @param i 索引<br/>
     * @param obj 对象<br/>
     */
    public void setProperty(int i, Object obj) {
        // obj must already be a TASError for index 0 or a SoapDate for indexes 1 to 3, or the cast
        // throws ClassCastException; unknown indexes are ignored.
        switch (i) {
            case 0: {
                this.QueryEventAndStateLastUpdateResult = (TASError) obj;
                break;
            }
            case 1: {
                this.lastStatusUpdate = (SoapDate) obj;
                break;
            }
            case 2: {
                this.lastEventReported = (SoapDate) obj;
                break;
            }
            case 3: {
                this.lastEventUpdated = (SoapDate) obj;
                break;
            }
        }
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop soapSerializationEnvelop<br/>
     */
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {
        soapSerializationEnvelop.addMapping("http://elecline.com/ELAS", "QueryEventAndStateLastUpdateResponse", this.getClass());
        new TASError().register(soapSerializationEnvelop);
        // Both nested types are registered on the same envelope so the result and the three date
        // elements map to their own classes.
        new SoapDate().register(soapSerializationEnvelop);
    }

    /**
     *
     * 获得对象的属性数量<br/>
     *
     * @return 属性数量
     */
    @Override
    public int getPropertyCount() {
        // Four properties, matching indexes 0 to 3.
        return 4;
    }
}
