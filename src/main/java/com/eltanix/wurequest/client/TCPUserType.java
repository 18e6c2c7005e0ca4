/*
 * Carries a single enum code and reads and writes it as the plain text of an XML element through
 * ksoap2's Marshal interface, so the type travels as text rather than as a structure. register
 * installs an instance of this class as the marshal for its element name. readInstance then builds
 * a new object for each occurrence.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TCPUserType implements Marshal
{
    public enum TCPUserTypeCode
    {
        Master("Master"), ControledUser("ControledUser"), NotControled(
                "NotControled"), LimitedCodes("LimitedCodes"), Druress_Code(
                "Druress_Code"), UserTWA("UserTWA"), CS_TWA("CS_TWA"), Guard_Code(
                "Guard_Code"), Installer("Installer"), UserTypeNotSet(
                "UserTypeNotSet"), UO_00("UO_00"), XX_01("XX_01"),
        XX_02("XX_02"), USER_03("USER_03"),
        ARMER_04("ARMER_04"), MAID_05("MAID_05"),
        XX_06("XX_06"), XX_07("XX_07"),
        GRAND_08("GRAND_08"), INSTALL_09("INSTALL_09"),
        SUBINST_0A("SUBINST_0A"), XX_0B("XX_0B")
        , XX_0C("XX_0C"), DURESS_0D("DURESS_0D")
        , BYPDOOR_0E("BYPDOOR_0E")
        ;

        /**
         * Text written to XML. Each constant passes its own name, so writing it and reading it
         * back with valueOf round-trip.
         */
        private String mValue;

        TCPUserTypeCode(String $value)
        {
            mValue = $value;
        }
    }

    public TCPUserTypeCode code;

    protected static final String NAMESPACE = "http://elecline.com/ELAS";

    public TCPUserType()
    {

    }

    public Object readInstance(XmlPullParser parser, String namespace,
                               String name, PropertyInfo expected) throws IOException,
            XmlPullParserException
    {
        TCPUserType instance = new TCPUserType();
        // valueOf needs the exact, case-sensitive constant name, so unknown text throws
        // IllegalArgumentException; nextText leaves the parser at the element's end tag.
        instance.code = TCPUserTypeCode.valueOf(parser.nextText());
        return instance;
    }

    public void writeInstance(XmlSerializer writer, Object instance)
            throws IOException
    {
        // code must be set, since a null code throws NullPointerException here.
        writer.text(((TCPUserType) instance).code.mValue);
    }

    public void register(SoapSerializationEnvelope cm)
    {
        cm.addMapping(NAMESPACE, "TCPUserType", this.getClass(),
                new TCPUserType());
    }
}
