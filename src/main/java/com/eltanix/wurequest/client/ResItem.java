/*
 * Holds one resource item: a ResTag plus textual and binary data, the binary data carried as a
 * String, exposed by index 0 to 2 in that order. getPropertyInfo types index 0 as ResTag and the
 * other two as String. register maps this class and then ResTag, which in turn registers SoapDate,
 * so a whole item with its tag and date can be read from one envelope.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 *资源项元素<br/>
 *
 */
public class ResItem extends BaseObject {
    /**
     * 资源标签<br/>
     */
    public ResTag Tag;

    /**
     * 文本类型数据<br/>
     */
    public String TextualData;

    /**
     * 二进制类型数据<br/>
     */
    public String BinaryData;

    /**
     * 根据索引获得相应的对象<br/>
     *
     * @param i 索引值<br/>
     * @return 返回获得的对象<br/>
     */
    @Override
    public Object getProperty(int i) {
        // Returns fields by reference for indexes 0 to 2; any other index gives null.
        switch (i) {
            case 0:
                return this.Tag;
            case 1:
                return this.TextualData;
            case 2:
                return this.BinaryData;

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
                propertyInfo.name = "Tag";
                propertyInfo.type = new ResTag().getClass();
                break;
            case 1:
                propertyInfo.name = "TextualData";
                propertyInfo.type = new String().getClass();
                break;
            case 2:
                propertyInfo.name = "BinaryData";
                propertyInfo.type = new String().getClass();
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
        // obj must be a ResTag for index 0 and a String for indexes 1 and 2, or the cast throws
        // ClassCastException; null is stored as is.
        switch (i) {
            case 0:
                this.Tag = (ResTag) obj;
                break;
            case 1:
                this.TextualData = (String) obj;
                break;
            case 2:
                this.BinaryData = (String) obj;
                break;
        }
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop soapSerializationEnvelop<br/>
     */
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {
        soapSerializationEnvelop.addMapping("http://elecline.com/ELAS", "ResItem",
                this.getClass());
        // Registering ResTag here also brings in its SoapDate mapping, so nested tags decode
        // without a separate call.
        new ResTag().register(soapSerializationEnvelop);
    }

    /**
     * 获得对象的属性数量<br/>
     *
     * @return 属性的数量<br/>
     */
    @Override
    public int getPropertyCount() {
        // Three properties, matching indexes 0 to 2.
        return 3;
    }
}
