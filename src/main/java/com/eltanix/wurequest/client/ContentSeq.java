/*
 * Describes one camera content sequence (camera id, file type, a list of item paths, image counts
 * and clip durations) as a seven-property ksoap2 object that is also Android Parcelable. ksoap2
 * fills it by index through setProperty, and Parcelable lets it travel between Android components.
 * The property index order in the three switch methods and the field order in writeToParcel and
 * the Parcel constructor are two separate contracts that must each stay consistent.
 */
package com.eltanix.wurequest.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ContentSeq extends  BaseObject  implements Parcelable{
    /**
     * Named values for fileType: 0 for images and 1 for video.
     */
    public static final int FILETYPE_IMAGE = 0;
    public static final int FILETYPE_VIDEO = 1;

    public int cameraId;
    public int fileType;
    public ArrayOfString itemsPath;
    public int imgCnt;
    public int imgPreCnt;
    public int clipDur;
    public int clipPreDur;



    @Override
    public java.lang.Object getProperty(int propertyIndex) {
        switch (propertyIndex)
        {
            // Int fields are returned autoboxed as Integer.
            case 0: return cameraId;
            case 1: return fileType;
            case 2: return itemsPath;
            case 3: return imgCnt;
            case 4: return imgPreCnt;
            case 5: return clipDur;
            case 6: return clipPreDur;
            default: return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 7;
    }




    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (propertyIndex)
        {
            case 0:
                propertyInfo.name = "cameraId";
                // The int fields are declared as int.class while itemsPath uses ArrayOfString,
                // which register maps.
                propertyInfo.type = int.class;
                break;
            case 1:
                propertyInfo.name = "fileType";
                propertyInfo.type = int.class;
                break;
            case 2:
                propertyInfo.name = "itemsPath";
                propertyInfo.type = new ArrayOfString().getClass();
                break;
            case 3:
                propertyInfo.name = "imgCnt";
                propertyInfo.type = int.class;
                break;
            case 4:
                propertyInfo.name = "imgPreCnt";
                propertyInfo.type = int.class;
                break;
            case 5:
                propertyInfo.name = "clipDur";
                propertyInfo.type = int.class;
                break;
            case 6:
                propertyInfo.name = "clipPreDur";
                propertyInfo.type = int.class;
                break;
            default: break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, java.lang.Object value) {
        switch (propertyIndex)
        {
            case 0:
                // Parsing via toString accepts either an Integer or a numeric string from the
                // envelope, such as "12" giving 12. A non-numeric text throws
                // NumberFormatException and a null value throws NullPointerException.
                cameraId = Integer.parseInt(value.toString());
                break;
            case 1:
                fileType = Integer.parseInt(value.toString());
                break;
            case 2:
                // itemsPath is the only non-int property and is cast directly, so it needs an
                // ArrayOfString instance.
                itemsPath = (ArrayOfString)value;
                break;
            case 3:
                imgCnt = Integer.parseInt(value.toString());
                break;
            case 4:
                imgPreCnt = Integer.parseInt(value.toString());
                break;
            case 5:
                clipDur = Integer.parseInt(value.toString());
                break;
            case 6:
                clipPreDur = Integer.parseInt(value.toString());
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope)
    {
        envelope.addMapping("http://elecline.com/ELAS", "ContentSeq", getClass());
        // ArrayOfString is registered so the nested itemsPath array can be deserialized.
        new ArrayOfString().register(envelope);
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // itemsPath is rendered by hand so that the list prints in a fixed bracketed form inside
        // the summary string.
        if(itemsPath != null) {
            sb.append("[");
            int size = itemsPath.size();
            for(int i = 0; i< size; i++){
                // Items "a" and "b" print as "[a, b]"; a null list prints as "null".
                String val = itemsPath.get(i);
                sb.append(val);
                if(i + 1 < size){
                    sb.append(", ");
                }
            }
            sb.append("]");

        } else{
            sb.append("null");
        }
        return "ContentSeq{" +
                "cameraId=" + cameraId +
                ", fileType=" + fileType +
                ", itemsPath=" + sb.toString() +
                ", imgCnt=" + imgCnt +
                ", imgPreCnt=" + imgPreCnt +
                ", clipDur=" + clipDur +
                ", clipPreDur=" + clipPreDur +
                '}';

    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel via the protected constructor.
     */
    public static final Creator<ContentSeq> CREATOR = new Creator<ContentSeq>() {
        @Override
        public ContentSeq createFromParcel(Parcel in) {
            return new ContentSeq(in);
        }

        @Override
        public ContentSeq[] newArray(int size) {
            return new ContentSeq[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order; the Parcel constructor must read them back in exactly
        // this order or values land in the wrong fields.
        dest.writeInt(cameraId);
        dest.writeInt(fileType);
        // writeList stores the list elements; ArrayOfString is passed here as a List.
        dest.writeList(itemsPath);
        dest.writeInt(imgCnt);
        dest.writeInt(imgPreCnt);
        dest.writeInt(clipDur);
        dest.writeInt(clipPreDur);
    }

    /**
     * No-argument constructor for ksoap2 and plain creation, needed because the Parcel constructor
     * exists alongside it.
     */
    public ContentSeq(){

    }

    protected ContentSeq(Parcel in) {
        cameraId = in.readInt();
        fileType = in.readInt();
        // A fresh list is always created before readList fills it, so itemsPath is non-null after
        // unparceling.
        itemsPath = new ArrayOfString();
        in.readList(itemsPath, ArrayOfString.class.getClassLoader());
        imgCnt = in.readInt();
        imgPreCnt = in.readInt();
        clipDur = in.readInt();
        clipPreDur = in.readInt();
    }

}
