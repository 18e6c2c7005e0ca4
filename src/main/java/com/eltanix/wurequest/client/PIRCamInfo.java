/*
 * Carries seven camera settings as public fields and exposes them by position, so serialization
 * code can walk them by index: getPropertyCount reports 7, getPropertyInfo names and types each
 * index, getProperty reads a value and setProperty writes one from incoming data. Indexes 0 to 6
 * follow the field declaration order, and that order must stay the same in all four methods or
 * values land in the wrong field. register maps the class to the PIRCamInfo element in the service
 * namespace on a given envelope. equals and hashCode compare by all seven field values.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 摄像头信息<br/>
 *
 */
public class PIRCamInfo extends BaseObject {

    /**
     * 压缩质量<br/>
     */
    public int Compression;

    /**
     * 分辨率<br/>
     */
    public int Resolution;

    /**
     * 有无彩色<br/>
     */
    public boolean Color;

    /**
     * 是否关闭闪光灯<br/>
     */
    public boolean DisableFlash;

    /**
     * 报警事件图像总数<br/>
     */
    public int TotalPictures;

    /**
     * 报警事件图像间隔<br/>
     */
    public int DiffPictures;

    /**
     * 快照延迟<br/>
     */
    public int SnapshotDelay;

    /**
     * 根据索引获得相应的对象<br/>
     *
     * @param i 索引值<br/>
     * @return 返回获得的对象<br/>
     */
    @Override
    public Object getProperty(int i) {
        // Each case returns the field in declaration order; int and boolean fields come back boxed
        // as Integer and Boolean.
        switch (i) {
            case 0: {
                return this.Compression;
            }
            case 1: {
                return this.Resolution;
            }
            case 2: {
                return this.Color;
            }
            case 3: {
                return this.DisableFlash;
            }
            case 4: {
                return this.TotalPictures;
            }
            case 5: {
                return this.DiffPictures;
            }
            case 6: {
                return this.SnapshotDelay;
            }
        }
        // Any index outside 0 to 6 yields null rather than an exception.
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
        // Uses the same index order as getProperty and setProperty; an index outside 0 to 6 leaves
        // propertyInfo unchanged.
        switch (i) {
            case 0: {
                propertyInfo.name = "Compression";
                propertyInfo.type = Integer.TYPE;
                break;
            }
            case 1: {
                propertyInfo.name = "Resolution";
                propertyInfo.type = Integer.TYPE;
                break;
            }
            // Color and DisableFlash are described as String, so their values arrive as text and
            // setProperty parses them back to boolean.
            case 2: {
                propertyInfo.name = "Color";
                propertyInfo.type = new String().getClass();
                break;
            }
            case 3: {
                propertyInfo.name = "DisableFlash";
                propertyInfo.type = new String().getClass();
                break;
            }
            case 4: {
                propertyInfo.name = "TotalPictures";
                propertyInfo.type = Integer.TYPE;
                break;
            }
            case 5: {
                propertyInfo.name = "DiffPictures";
                propertyInfo.type = Integer.TYPE;
                break;
            }
            case 6: {
                propertyInfo.name = "SnapshotDelay";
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
    @Override
    public void setProperty(int i, Object obj) {
        // Numeric fields are parsed from obj.toString(), so both an Integer and text such as "75"
        // work. Non-numeric text throws NumberFormatException, a null obj throws
        // NullPointerException, and unknown indexes are ignored.
        switch (i) {
            case 0: {
                this.Compression = Integer.parseInt(obj.toString());
                break;
            }
            case 1: {
                this.Resolution = Integer.parseInt(obj.toString());
                break;
            }
            case 2: {
                // obj must be a String or the cast throws ClassCastException; Boolean.parseBoolean
                // gives true only for "true" in any letter case, so "1" or "yes" set false.
                this.Color = Boolean.parseBoolean((String)obj);
                break;
            }
            case 3: {
                this.DisableFlash = Boolean.parseBoolean((String)obj);
                break;
            }
            case 4: {
                this.TotalPictures = Integer.parseInt(obj.toString());
                break;
            }
            case 5: {
                this.DiffPictures = Integer.parseInt(obj.toString());
                break;
            }
            case 6: {
                this.SnapshotDelay = Integer.parseInt(obj.toString());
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
        // Registers the class under the PIRCamInfo element name in the service namespace, so the
        // envelope can build this type when it meets that element.
        soapSerializationEnvelop.addMapping("http://elecline.com/ELAS", "PIRCamInfo",
                this.getClass());
    }

    /**
     * 获得对象的字符串形式<br/>
     *
     * @return 返回对象的字符串形式<br/>
     */
    public String toString() {
        return "PIRCamInfo{" + "Compression=" + Compression + ", "
                + "Resolution=" + Resolution + ", " + "Color=" + Color + ", "
                + "DisableFlash=" + DisableFlash + ", " + "TotalPictures="
                + TotalPictures + ", " + "DiffPictures=" + DiffPictures + ", "
                + "SnapshotDelay=" + SnapshotDelay + "}";
    }

    /**
     * 判断是否相等<br/>
     * 
     * @param oth 参数<br/>
     * @return 返回是否相等<br/>
     */
    @Override
    public boolean equals(Object oth) {
        // The same reference is equal at once; null or a different runtime class, including a
        // subclass, is never equal.
        if (this == oth) {
            return true;
        }
        if (oth == null || getClass() != oth.getClass()) {
            return false;
        }
        PIRCamInfo rhs = (PIRCamInfo) oth;
        if (this.Compression != rhs.Compression) {
            return false;
        }
        if (this.Resolution != rhs.Resolution) {
            return false;
        }
        if (this.Color != rhs.Color) {
            return false;
        }
        if (this.DisableFlash != rhs.DisableFlash) {
            return false;
        }
        if (this.TotalPictures != rhs.TotalPictures) {
            return false;
        }
        if (this.DiffPictures != rhs.DiffPictures) {
            return false;
        }
        if (this.SnapshotDelay != rhs.SnapshotDelay) {
            return false;
        }
        return true;
    }

    /** hashcode <br/>
     *
     * @return 返回成员变量的hashcode<br/>
     */
    @Override
    public int hashCode() {
        // Folds the seven fields in declaration order with multiplier 31, booleans counting as 1
        // or 0, so equal objects hash alike. Example: Compression 2, Resolution 1 and all else 0
        // or false give 2, 63, 1953, 60543, 1876833, 58181823, 1803636513; larger values wrap
        // silently on int overflow.
        int result = Compression;
        result = 31 * result + Resolution;
        result = 31 * result + (Color ? 1 : 0);
        result = 31 * result + (DisableFlash ? 1 : 0);
        result = 31 * result + TotalPictures;
        result = 31 * result + DiffPictures;
        result = 31 * result + SnapshotDelay;
        return result;
    }

    /**
     * 获得属性数量<br/>
     *
     * @return 返回属性数量<br/>
     */
    @Override
    public int getPropertyCount() {
        // Must equal the number of indexes the three accessors handle; raising it without adding
        // cases would make the extra indexes read as null and write as nothing.
        return 7;
    }
}
