/*
 * Holds one resource tag: a String id, a String language id and a SoapDate modification time,
 * exposed by index 0 to 2 in that order. getPropertyInfo gives the two ids String type and the
 * time SoapDate type. register maps this class and SoapDate on the same envelope so the nested
 * date decodes into its class. The index order and the count of three must stay aligned across the
 * accessors.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 资源标签元素<br/>
 *
 */
public class ResTag extends BaseObject {
    /**
     * 标签id<br/>
     */
    public String Id;

    /**
     * 语言id<br/>
     */
    public String LangId;

    /**
     * 最后修改时间<br/>
     */
    public SoapDate LastModifiedTime;

    /**
     * 根据索引获得相应的对象<br/>
     *
     * @param i 索引值<br/>
     * @return 返回获得的对象<br/>
     */
    @Override
    public Object getProperty(int i) {
        // Returns each field by reference for indexes 0 to 2; any other index gives null.
        switch (i) {
            case 0:
                return this.Id;
            case 1:
                return this.LangId;
            case 2:
                return this.LastModifiedTime;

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
        // Index order must match getProperty and setProperty; an unknown index leaves propertyInfo
        // unchanged.
        switch (i) {
            case 0:
                propertyInfo.name = "Id";
                propertyInfo.type = new String().getClass();
                break;
            case 1:
                propertyInfo.name = "LangId";
                propertyInfo.type = new String().getClass();
                break;
            case 2:
                propertyInfo.name = "LastModifiedTime";
                propertyInfo.type = new SoapDate().getClass();
                break;

        }
    }

    /** 设置相应值 <br/>
     *
     * @param i 索引<br/>
     * @param obj 对象<br/>
     */
    @Override
    public void setProperty(int i, Object obj) {
        // obj must be a String for indexes 0 and 1 and a SoapDate for index 2, or the cast throws
        // ClassCastException; other indexes are ignored.
        switch (i) {
            case 0:
                this.Id = (String) obj;
                break;
            case 1:
                this.LangId = (String) obj;
                break;
            case 2:
                this.LastModifiedTime = (SoapDate) obj;
                break;
        }
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop soapSerializationEnvelop<br/>
     */
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {
        soapSerializationEnvelop.addMapping("http://elecline.com/ELAS", "ResTag",
                this.getClass());
        // SoapDate is registered on the same envelope so LastModifiedTime maps to that class when
        // read.
        new SoapDate().register(soapSerializationEnvelop);
    }

    /**
     * 获得对象的属性数量<br/>
     *
     * @return 返回属性的数量<br/>
     */
    @Override
    public int getPropertyCount() {
        // Three properties, matching indexes 0 to 2.
        return 3;
    }
}
