/*
 * Wraps one association value and marshals it itself as bare element text. register installs a
 * fresh instance as the marshal for the PartAssoc type in the service namespace, after which
 * readInstance maps element text to a constant and writeInstance emits the constant's text. All
 * eight constants carry text equal to their own names, so a value survives a write and read
 * unchanged.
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
 * 分区关联<br/>
 *
 */
public class PartAssoc implements Marshal {
    protected static final String NAMESPACE = "http://elecline.com/ELAS";

    /**
     * 分区关联枚举<br/>
     */
    public enum PartAssocCode {
        No("No"),
        F("F"),
        P1("P1"),
        F_P1("F_P1"),
        P2("P2"),
        F_P2("F_P2"),
        P1_P2("P1_P2"),
        F_P1_P2("F_P1_P2");

        // 定义私有变量
        private String mValue;

        // 构造函数，枚举类型只能为私有
        private PartAssocCode(String in) {
            mValue = in;
        }

    }

    /**
     * 枚举值<br/>
     */
    public PartAssocCode code;

    /**
     * 从XML读取分区关联<br/>
     *
     * @param xmlPullParser xmlPullParser<br/>,
     *@param s            s<br/>,
     *@param s1           s1<br/>,
     *@param propertyInfo propertyInfo<br/>
     * @return 返回 Object<br/>
     */
    @Override
    public Object readInstance(XmlPullParser xmlPullParser, String s,
                               String s1, PropertyInfo propertyInfo) throws IOException,
            XmlPullParserException {
        PartAssoc obj = new PartAssoc();
        // Text must match a constant name exactly, including case and underscores as in F_P1_P2;
        // anything else throws IllegalArgumentException.
        obj.code = PartAssocCode.valueOf(xmlPullParser.nextText());
        return obj;
    }

    /**
     * 将分区关联写入XML<br/>
     *
     * @param xmlSerializer xmlSerializer<br/>,
     *@param o            o<br/>
     */
    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object o)
            throws IOException {
        PartAssoc obj = (PartAssoc) o;
        // Emits the constant's text; code must not be null or this throws NullPointerException.
        xmlSerializer.text(obj.code.mValue);
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop soapSerializationEnvelop<br/>
     */
    @Override
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {
        soapSerializationEnvelop.addMapping(NAMESPACE, "PartAssoc", this
                .getClass(), new PartAssoc());
    }
}
