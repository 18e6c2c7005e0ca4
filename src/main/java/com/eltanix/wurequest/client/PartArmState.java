/*
 * Wraps one arm state value and serves as its own ksoap2 Marshal, so the value travels as the
 * plain text of its element. register installs a fresh instance as the marshal for the
 * PartArmState type in the service namespace; readInstance builds a new object from the element
 * text and writeInstance emits the code's text. Because every constant's text equals its name,
 * writing and then reading returns the same constant.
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
 * 分区布防状态<br/>
 *
 */
public class PartArmState implements Marshal {
    protected static final String NAMESPACE = "http://elecline.com/ELAS";

    /**
     * 布防枚举<br/>
     *
     */
    public enum PartArmStateCode {
        NotSet("NotSet"),
        Disarm("Disarm"),
        PartialArm("PartialArm"),
        AwayArm("AwayArm");
        private String mValue;

        private PartArmStateCode(String in) {
            mValue = in;
        }
    }

    /**
     * 布防code<br/>
     */
    public PartArmStateCode code;

    /**
     * 读取分区布防信息<br/>
     *
     * @param xmlPullParser xmlPullParser<br/>,
     *@param s            s<br/>,
     *@param s1           s1<br/>,
     *@param propertyInfo propertyInfo<br/>,
     *@return 返回分区布防信息<br/>
     */
    @Override
    public Object readInstance(XmlPullParser xmlPullParser, String s,
                               String s1, PropertyInfo propertyInfo) throws IOException,
            XmlPullParserException {
        PartArmState obj = new PartArmState();
        // valueOf accepts only an exact constant name, so text such as "disarm" or an empty
        // element throws IllegalArgumentException.
        obj.code = PartArmStateCode.valueOf(xmlPullParser.nextText());
        return obj;
    }

    /**
     * 将分区布防状态写入XML<br/>
     *
     * @param xmlSerializer xmlSerializer<br/>,
     *@param o            o<br/>
     */
    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object o)
            throws IOException {
        PartArmState obj = (PartArmState) o;
        // Writes the constant's stored text; a null code throws NullPointerException.
        xmlSerializer.text(obj.code.mValue);
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop 参数<br/>
     */
    @Override
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {

        soapSerializationEnvelop.addMapping(NAMESPACE, "PartArmState",
                this.getClass(), new PartArmState());
    }

    /**
     * 获得字符串<br/>
     *
     * @return 返回字符串<br/>
     */
    @Override
    public String toString() {
        return "PartArmState{" + "code=" + code + "}";
    }
}
