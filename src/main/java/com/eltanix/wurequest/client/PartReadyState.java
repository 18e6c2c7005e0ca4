/*
 * Wraps one ready state value and acts as its own ksoap2 Marshal, carrying the value as the plain
 * text of its element. register installs a fresh instance as the marshal for the PartReadyState
 * type in the service namespace. readInstance creates a new object from the element text and
 * writeInstance writes the code's text back. Each of the three constants uses its own name as
 * text, so serialized values read back to the same constant.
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
 * 分区就绪状态<br/>
 *
 */
public class PartReadyState implements Marshal {
    protected static final String NAMESPACE = "http://elecline.com/ELAS";

    /**
     * 就绪状态枚举<br/>
     */
    public enum PartReadyStateCode {
        NotReady("NotReady"),
        PartialReady("PartialReady"),
        AwayReady("AwayReady");

        // 定义私有变量
        private String mValue;

        // 构造函数，枚举类型只能为私有
        private PartReadyStateCode(String in) {
            mValue = in;
        }

    }

    /**
     * Description: 就绪状态码<br/>
     */
    public PartReadyStateCode code;

    /**
     * 从XML读取就绪状态<br/>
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
        PartReadyState obj = new PartReadyState();
        // nextText returns the element content; valueOf throws IllegalArgumentException unless it
        // is exactly one of the three constant names.
        obj.code = PartReadyStateCode.valueOf(xmlPullParser.nextText());
        return obj;
    }

    /**
     * 将分区就绪状态写入XML<br/>
     *
     * @param xmlSerializer xmlSerializer<br/>,
     *@param o            o<br/>
     */
    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object o)
            throws IOException {
        PartReadyState obj = (PartReadyState) o;
        // Emits the constant's text; serializing with a null code throws NullPointerException.
        xmlSerializer.text(obj.code.mValue);
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop 参数<br/>
     */
    @Override
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {
        soapSerializationEnvelop.addMapping(NAMESPACE, "PartReadyState", this
                .getClass(), new PartReadyState());
    }

    /**
     * 获得字符串<br/>
     *
     * @return 返回字符串<br/>
     */
    @Override
    public String toString() {
        return "PartReadyState{" + "code=" + code + "}";
    }
}
