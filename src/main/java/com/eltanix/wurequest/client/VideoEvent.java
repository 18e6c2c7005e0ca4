/*
 * Carries one ELAS video event in three forms. ksoap2 reads and writes its nine fields by index
 * through getProperty, getPropertyInfo and setProperty, and Android moves it between components as
 * a Parcelable. equals, hashCode and toString compare and print all nine fields. register maps
 * this class together with SoapDate and ArrayOfContentSeq so nested dates and stream lists are
 * built during parsing. The index order in the three property methods must stay matched, and so
 * must the field order in writeToParcel and the Parcel constructor.
 */
package com.eltanix.wurequest.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class VideoEvent extends BaseObject implements Parcelable {

	public String UID;
	public SoapDate eventCPDateTime;
	public SoapDate eventElasDateTime;
	public String rawEvent;
	public String eventDescription;
	public String rawDescriptor;
	public ArrayOfContentSeq streams;
	public boolean bSkip1stFrame;
	public String PartMask;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return UID;
		case 1: return eventCPDateTime;
		case 2: return eventElasDateTime;
		case 3: return rawEvent;
		case 4: return eventDescription;
		case 5: return rawDescriptor;
		case 6: return streams;
		// The flag is returned autoboxed as a Boolean.
		case 7: return bSkip1stFrame;
		case 8: return PartMask;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 9;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable ht,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "UID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "eventCPDateTime";
			info.type = new SoapDate().getClass();
			break;
		case 2:
			info.name = "eventElasDateTime";
			info.type = new SoapDate().getClass();
			break;
		case 3:
			info.name = "rawEvent";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "eventDescription";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "rawDescriptor";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "streams";
			info.type = new ArrayOfContentSeq().getClass();
			break;			
		// bSkip1stFrame is declared as a string type, so setProperty receives text and converts it
		// there.
		case 7:
			info.name = "bSkip1stFrame";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "PartMask";
			info.type = PropertyInfo.STRING_CLASS;
			break;			
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			UID = (String) value;
			break;
		case 1:
			eventCPDateTime = (SoapDate) value;
			break;
		case 2:
			eventElasDateTime = (SoapDate) value;
			break;
		case 3:
			rawEvent = (String) value;
			break;
		case 4:
			eventDescription = (String) value;
			break;
		case 5:
			rawDescriptor = (String) value;
			break;
		case 6:
			streams = (ArrayOfContentSeq) value;
			break;
		case 7:
			// parseBoolean yields true only for "true" in any letter case; null, "1" and every
			// other text become false.
			bSkip1stFrame = Boolean.parseBoolean((String) value);
			break;
		case 8:
			PartMask = (String) value;
			break;
		}
	}

    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping("http://elecline.com/ELAS", "VideoEvent", this.getClass());
        new SoapDate().register(cm);
        new ArrayOfContentSeq().register(cm);
    }

	@Override
	public String toString() {
		// Lists streams entry by entry with ", " between them. For example, two entries a and b
		// give "[a, b]", an empty list gives "[]" and a null list prints null.
		StringBuilder ContentSeqListStr = new StringBuilder();
		if (streams != null) {
			int size = streams.size();
			ContentSeqListStr.append("[");
			for (int i = 0; i < size; i++) {
				ContentSeqListStr.append((ContentSeq) streams.get(i));
				if ((i+1) < size)
					ContentSeqListStr.append(", ");
			}		
			ContentSeqListStr.append("]");
		} else
			ContentSeqListStr.append("null");
			
		return "VideoEvent{" +
				"UID='" + UID + '\'' +
				", eventCPDateTime=" + eventCPDateTime +
				", eventElasDateTime=" + eventElasDateTime +
				", rawEvent='" + rawEvent + '\'' +
				", eventDescription='" + eventDescription + '\'' +
				", rawDescriptor='" + rawDescriptor + '\'' +
				", streams=" + ContentSeqListStr.toString() +
				", bSkip1stFrame=" + bSkip1stFrame +
				", PartMask='" + PartMask + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VideoEvent that = (VideoEvent) o;

		// Compares the primitive flag first, then each reference field, treating null as equal
		// only to null.
		if (bSkip1stFrame != that.bSkip1stFrame) return false;
		if (UID != null ? !UID.equals(that.UID) : that.UID != null) return false;
		if (eventCPDateTime != null ? !eventCPDateTime.equals(that.eventCPDateTime) : that.eventCPDateTime != null)
			return false;
		if (eventElasDateTime != null ? !eventElasDateTime.equals(that.eventElasDateTime) : that.eventElasDateTime != null)
			return false;
		if (rawEvent != null ? !rawEvent.equals(that.rawEvent) : that.rawEvent != null) return false;
		if (eventDescription != null ? !eventDescription.equals(that.eventDescription) : that.eventDescription != null)
			return false;
		if (rawDescriptor != null ? !rawDescriptor.equals(that.rawDescriptor) : that.rawDescriptor != null)
			return false;
		if (streams != null ? !streams.equals(that.streams) : that.streams != null) return false;
		return PartMask != null ? PartMask.equals(that.PartMask) : that.PartMask == null;

	}

	@Override
	public int hashCode() {
		// Uses the same nine fields as equals, combined with the multiply-by-31 scheme, so equal
		// events get equal hashes.
		int result = UID != null ? UID.hashCode() : 0;
		result = 31 * result + (eventCPDateTime != null ? eventCPDateTime.hashCode() : 0);
		result = 31 * result + (eventElasDateTime != null ? eventElasDateTime.hashCode() : 0);
		result = 31 * result + (rawEvent != null ? rawEvent.hashCode() : 0);
		result = 31 * result + (eventDescription != null ? eventDescription.hashCode() : 0);
		result = 31 * result + (rawDescriptor != null ? rawDescriptor.hashCode() : 0);
		result = 31 * result + (streams != null ? streams.hashCode() : 0);
		result = 31 * result + (bSkip1stFrame ? 1 : 0);
		result = 31 * result + (PartMask != null ? PartMask.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that the Parcel constructor reads back one for one,
		// so adding or reordering a field means changing both methods.
		dest.writeString(this.UID);
		dest.writeParcelable(this.eventCPDateTime, flags);
		dest.writeParcelable(this.eventElasDateTime, flags);
		dest.writeString(this.rawEvent);
		dest.writeString(this.eventDescription);
		dest.writeString(this.rawDescriptor);
		dest.writeList(this.streams);
		// The flag is stored as one byte, 1 for true and 0 for false, and is decoded by comparing
		// it with 0.
		dest.writeByte(this.bSkip1stFrame ? (byte) 1 : (byte) 0);
		dest.writeString(this.PartMask);
	}

	/**
	 * Stays public and argument-free so the class can still be created with new VideoEvent()
	 * alongside the Parcel constructor.
	 */
	public VideoEvent() {
	}

	/**
	 * Rebuilds an event from a Parcel filled by writeToParcel, reading values in the same order.
	 */
	protected VideoEvent(Parcel in) {
		this.UID = in.readString();
		this.eventCPDateTime = in.readParcelable(SoapDate.class.getClassLoader());
		this.eventElasDateTime = in.readParcelable(SoapDate.class.getClassLoader());
		this.rawEvent = in.readString();
		this.eventDescription = in.readString();
		this.rawDescriptor = in.readString();
		// A fresh list is allocated before readList fills it, so streams is non-null after
		// unparcelling.
		this.streams = new ArrayOfContentSeq();
		in.readList(this.streams, ArrayOfContentSeq.class.getClassLoader());
		this.bSkip1stFrame = in.readByte() != 0;
		this.PartMask = in.readString();
	}

	/**
	 * Lets Android recreate single events and arrays of events from Parcels.
	 */
	public static final Parcelable.Creator<VideoEvent> CREATOR = new Parcelable.Creator<VideoEvent>() {
		public VideoEvent createFromParcel(Parcel source) {
			return new VideoEvent(source);
		}

		public VideoEvent[] newArray(int size) {
			return new VideoEvent[size];
		}
	};
}
