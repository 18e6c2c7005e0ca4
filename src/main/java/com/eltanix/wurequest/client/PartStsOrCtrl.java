/*
 * Holds the state of one partition: an integer ID, arm, ready and alarm states, a group list and
 * an exit delay value, exposed by index 0 to 5 in that order. getPropertyInfo gives each nested
 * index its class, and register maps this type plus every nested type on the same envelope so
 * nested elements decode into those classes. The index order must stay identical across
 * getProperty, getPropertyInfo and setProperty, and getPropertyCount must match the six cases.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 分区状态或控制<br/>
 *
 */
public class PartStsOrCtrl extends BaseObject {
    /**
     * <p>Description: 分区标识符</p>
     */
    public int ID;

    /**
     * <p>Description: 布防状态</p>
     */
    public PartArmState ArmedState;

    /**
     * <p>Description: 就绪状态</p>
     */
    public PartReadyState ReadyState;

    /**
     * <p>Description: 警报状态</p>
     */
    public PartAlarmState AlarmState;

    /**
     * <p>Description: 群组状态</p>
     */
    public ArrayOfGroupStsOrCtrl Groups;

    /**
     * <p>Description: 退出延迟超时时间</p>
     */
    public int ExitDelayTO;

    /**
     * 获得相应位置的数据<br/>
     *
     * @param i 索引<br/>
     * @return 返回获得的数据<br/>
     */
    public Object getProperty(int i) {
        // ID and ExitDelayTO come back boxed as Integer; the nested objects are returned by
        // reference; any other index gives null.
        switch (i) {
            case 0: {
                return this.ID;
            }
            case 1: {
                return this.ArmedState;
            }
            case 2: {
                return this.ReadyState;
            }
            case 3: {
                return this.AlarmState;
            }
            case 4: {
                return this.Groups;
            }
            case 5: {
                return this.ExitDelayTO;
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
    public void getPropertyInfo(int i, Hashtable hashtable,
                                PropertyInfo propertyInfo) {
        // Nested indexes report their class so their elements are built as those types rather than
        // generic objects.
        switch (i) {
            case 0: {
                propertyInfo.name = "ID";
                propertyInfo.type = Integer.TYPE;
                break;
            }
            case 1: {
                propertyInfo.name = "ArmedState";
                propertyInfo.type = new PartArmState().getClass();
                break;
            }
            case 2: {
                propertyInfo.name = "ReadyState";
                propertyInfo.type = new PartReadyState().getClass();
                break;
            }
            case 3: {
                propertyInfo.name = "AlarmState";
                propertyInfo.type = new PartAlarmState().getClass();
                break;
            }
            case 4: {
                propertyInfo.name = "Groups";
                propertyInfo.type = new ArrayOfGroupStsOrCtrl().getClass();
                break;
            }
            case 5: {
                propertyInfo.name = "ExitDelayTO";
                propertyInfo.type = Integer.TYPE;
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
        switch (i) {
            case 0: {
                // ID and ExitDelayTO are parsed from obj.toString(); non-numeric text throws
                // NumberFormatException and a null obj throws NullPointerException.
                this.ID = Integer.parseInt(obj.toString());
                break;
            }
            case 1: {
                // The three states and Groups must arrive already built as their own types, which
                // the mappings set up in register provide; any other type throws
                // ClassCastException.
                this.ArmedState = (PartArmState) obj;
                break;
            }
            case 2: {
                this.ReadyState = (PartReadyState) obj;
                break;
            }
            case 3: {
                this.AlarmState = (PartAlarmState) obj;
                break;
            }
            case 4: {
                this.Groups = (ArrayOfGroupStsOrCtrl) obj;
                break;
            }
            case 5: {
                this.ExitDelayTO = Integer.parseInt(obj.toString());
                break;
            }
        }
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop 包络<br/>
     */
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {
        soapSerializationEnvelop.addMapping("http://elecline.com/ELAS", "PartStsOrCtrl",
                this.getClass());
        // Each nested type is registered on the same envelope so its element inside a partition
        // maps to its class; the three state classes install themselves as marshals for their text
        // values.
        new PartArmState().register(soapSerializationEnvelop);
        new PartReadyState().register(soapSerializationEnvelop);
        new PartAlarmState().register(soapSerializationEnvelop);
        new ArrayOfGroupStsOrCtrl().register(soapSerializationEnvelop);
    }

    /**
     * 获得字符串<br/>
     *
     * @return 返回字符串<br/>
     */
    public String toString() {
        return "PartStsOrCtrl{" + "ID=" + ID + ", ArmedState=" + ArmedState
                + ", ReadyState=" + ReadyState + ", AlarmState=" + AlarmState
                + ", Groups=" + Groups + "}";
    }

    /**
     * 获得数量<br/>
     *
     * @return 返回数量<br/>
     */
    @Override
    public int getPropertyCount() {
        // Six properties, matching indexes 0 to 5 handled by the accessors.
        return 6;
    }
}
