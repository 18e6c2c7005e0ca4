/*
 * Holds the reply to the PanicReport operation, whose single property is a TASError result. The
 * index accessors handle only index 0, matching the count of one from getPropertyCount. register
 * maps both this class and TASError on the envelope so the nested result can be read into its own
 * type.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 服务器返回紧急报警消息的实体类<br/>
 *
 */
public class PanicReportResponse extends BaseObject {

    /**
     * <p>Description: 错误返回对象</p>
     */
    public TASError PanicReportResult;

    /**
     * 根据索引获得相应的对象<br/>
     *
     * @param i 索引值<br/>
     * @return 返回获得的对象<br/>
     */
    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0: {
                return this.PanicReportResult;
            }
        }
        // Any index other than 0 gives null.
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
        switch (i) {
            case 0: {
                propertyInfo.name = "PanicReportResult";
                propertyInfo.type = new TASError().getClass();
                break;
            }
        }
    }

    /** 设置相应值 <br/>
     *
     * @param i 索引<br/>
     * @param obj 对象<br/>
     */
    @Override
    public void setProperty(int i, Object obj) {
        switch (i) {
            case 0: {
                // obj must already be a TASError or null, or the cast throws ClassCastException;
                // the object is stored by reference.
                this.PanicReportResult = (TASError) obj;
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
        soapSerializationEnvelop.addMapping("http://elecline.com/ELAS",
                "PanicReportResponse", this.getClass());
        // TASError is registered on the same envelope because the result element nests inside this
        // response and must map to that class.
        new TASError().register(soapSerializationEnvelop);
    }

    /**
     *
     * 获得对象的属性数量<br/>
     *
     * @return 属性数量
     */
    public int getPropertyCount() {
        return 1;
    }
}
