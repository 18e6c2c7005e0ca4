/*
 * Wraps one alarm state value and acts as its own ksoap2 Marshal, reading and writing it as bare
 * element text rather than property by property. register installs a fresh instance as the marshal
 * for the PartAlarmState type in the service namespace. readInstance turns the element text into a
 * new object and writeInstance writes the code back as text. Each constant's text equals its name,
 * so text written by writeInstance reads back through valueOf to the same constant.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 分区警报状态
 *
 */
public class PartAlarmState implements Marshal {
    protected static final String NAMESPACE = "http://elecline.com/ELAS";

    /**
     * 警报状态枚举<br/>
     */
    public enum PartAlarmStateCode {
        NoAlarm("NoAlarm"),
        AudibleAlarm("AudibleAlarm"),
        SilentAlarm("SilentAlarm"),
        MemoryAlarm("MemoryAlarm");

        // 定义私有变量
        private String mValue;

        // 构造函数，枚举类型只能为私有
        private PartAlarmStateCode(String in) {
            mValue = in;
        }

    }

    /**
     * 警报状态码<br/>
     */
    public PartAlarmStateCode code;

    /**
     * 从XML读取警报状态<br/>
     *
     * @param xmlPullParser xmlPullParser<br/>,
     *@param s            s<br/>,
     *@param s1           s1<br/>,
     *@param propertyInfo propertyInfo<br/>
     * @return 返回Object<br/>
     */
    @Override
    public Object readInstance(XmlPullParser xmlPullParser, String s,
                               String s1, PropertyInfo propertyInfo) throws IOException,
            XmlPullParserException {
        PartAlarmState obj = new PartAlarmState();
        // nextText reads the element's text; valueOf needs an exact, case-sensitive constant name,
        // so unknown or empty text throws IllegalArgumentException.
        obj.code = PartAlarmStateCode.valueOf(xmlPullParser.nextText());
        return obj;
    }

    /**
     * 将警报状态写入XML<br/>
     *
     * @param xmlSerializer xmlSerializer<br/>,
     *@param o         o<br/>
     */
    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object o)
            throws IOException {
        PartAlarmState obj = (PartAlarmState) o;
        // A null code throws NullPointerException here, so code must be set before the object is
        // serialized.
        xmlSerializer.text(obj.code.mValue);
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop soapSerializationEnvelop<br/>
     */
    @Override
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {

        soapSerializationEnvelop.addMapping(NAMESPACE, "PartAlarmState",
                this.getClass(), new PartAlarmState());
    }

    /**
     * 获得字符串<br/>
     *
     * @return 返回String<br/>
     */
    @Override
    public String toString() {
        return "PartAlarmState{" + "code=" + code + "}";
    }
}
