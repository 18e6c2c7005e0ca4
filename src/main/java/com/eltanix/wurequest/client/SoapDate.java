package com.eltanix.wurequest.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Date that ksoap2 writes and reads as xsd:dateTime text, and that passes through a Parcel as its
 * millisecond value.
 */
public class SoapDate extends Date implements Marshal, Parcelable {

    /**
     * XML namespace for serialized time stamps
     */
    protected static final String NAMESPACE = "http://alarmservice.example/ELAS";

    /** Serialization version id */
    private static final long serialVersionUID = 1126881166911096906L;

    /**
     * Code for reading Parcelable object
     */
    public static final Parcelable.Creator<SoapDate> CREATOR = new Parcelable.Creator<SoapDate>(){
        public SoapDate createFromParcel(Parcel in) {
            return new SoapDate(in);
        }

        public SoapDate[] newArray(int size) {
            return new SoapDate[size];
        }
    };

    /***
     * Reads a xml formatted time stamp(xsd:dateTime) and parses it as a java date object.
     
     * @param parser
     * @param namespace
     * @param name
     * @param propertyInfo
     * @return this timestamp as a java date.
     * @throws IOException
     * @throws XmlPullParserException
     */
    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo propertyInfo) throws IOException, XmlPullParserException {
        try {
            SoapDate soapDate = new SoapDate();
            // The pattern has no zone, so text is read in the device's default time zone, and
            // trailing text after the seconds, such as fractions or a zone suffix, is ignored. A
            // new formatter is made per call because SimpleDateFormat is not thread safe.
            // Locale.ENGLISH keeps the digits in Western form whatever the device locale.
            soapDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(parser.nextText()).getTime());
            return soapDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparsable text yields null instead of an exception, so callers must expect a null date.
        return null;
    }

    /**
     * Internally registers the object within the runtime and prepares it
     * for XML serialization
     *
     * @param envelope
     */
    @Override
    public void register(SoapSerializationEnvelope envelope){
        // This class serves as both the mapped type and the Marshal that converts it.
        envelope.addMapping(NAMESPACE, "SoapDate", this.getClass(), new SoapDate());
    }

    /***
     * Writes a java date object as a xml compliant xsd:dateTime element.
     * @param xmlSerializer
     * @param obj
     * @throws IOException
     */
    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object obj) throws IOException {
        Date date = new Date();
        date.setTime(((Date)obj).getTime());
        // Written without a zone in the default time zone, so a round trip keeps the value only
        // when both ends use the same zone.
        xmlSerializer.text(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.ENGLISH).format(date));
    }

    /**
     * Constructor for SoapDate
     */
    public SoapDate() {
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, only a long.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the millisecond count is written, so the Parcel constructor must read exactly this
        // one long.
        dest.writeLong(getTime());
    }

    /**
     * Restores the date written by writeToParcel
     * @param in
     */
    protected SoapDate(Parcel in) {
        super(in.readLong());
    }
}
