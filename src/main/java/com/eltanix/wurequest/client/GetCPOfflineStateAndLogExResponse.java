/*
 * Holds the reply to the extended offline-state request as a ksoap2 serializable object: index 0
 * is a TASError result and index 1 a CPOfflineData payload. During parsing, the envelope asks
 * getPropertyInfo for each index's element name and class and hands the value to setProperty;
 * getProperty returns the same fields for writing. register maps the response element and its two
 * nested types, and is called before the reply is parsed. toString renders both fields through
 * their own toString.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPOfflineStateAndLogExResponse extends BaseObject {
    public TASError GetCPOfflineStateAndLogExResult;
    public CPOfflineData OfflineData;

    /**
     * Indexes other than 0 and 1 return null.
     */
    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return this.GetCPOfflineStateAndLogExResult;
            case 1:
                return this.OfflineData;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int property, Hashtable table, PropertyInfo info) {
        switch (property) {
            case 0:
                info.name = "GetCPOfflineStateAndLogExResult";
                info.type = new TASError().getClass();
                return;
            case 1:
                info.name = "OfflineData";
                info.type = new CPOfflineData().getClass();
                return;
            default:
                return;
        }
    }

    /**
     * Values of another class raise ClassCastException; other indexes are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetCPOfflineStateAndLogExResponse.this.GetCPOfflineStateAndLogExResult = (TASError) value;
                return;
            case 1:
                GetCPOfflineStateAndLogExResponse.this.OfflineData = (CPOfflineData) value;
                return;
            default:
                return;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetCPOfflineStateAndLogExResponse", super.getClass());
        new TASError().register(envelope);
        new CPOfflineData().register(envelope);
    }

    /**
     * A null field prints as "null" through string concatenation.
     */
    public String toString() {
        return "GetCPOfflineStateAndLogExResponse{GetCPOfflineStateAndLogExResult=" + this.GetCPOfflineStateAndLogExResult + ", OfflineData=" + this.OfflineData + '}';
    }
}
