/*
 * Describes one camera as a SOAP object with seven indexed properties, one of them a nested
 * ArrayOfKVPair of parameters. The property methods tie indices 0 to 6 to fields for the ksoap2
 * serializer, and register maps both this type and ArrayOfKVPair so nested parameter lists can be
 * built when reading. toString, equals and hashCode give value semantics over all seven fields.
 * Because equals and hashCode use the same fields, cameras behave consistently as keys in
 * hash-based collections.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TCPCamera extends BaseObject {

    /** The camera ID. */
    public int ID;

    /** The camera's name. */
    public String Name;

    public String Text;

    /** The camera type. */
    public int Type;

    /** Various bits of non-schematized information about this camera */
    public ArrayOfKVPair CameraParameters;

    /**
     * Comma separated list of part numbers with which this camera is associated.
     */
    public String PartAssociationCSV;

    /**
     * ID of the photo associated with this camera.
     */
    public int PhotoID;

    @Override
    public Object getProperty(int idx) {
        // Out-of-range indices return null; the int fields come back boxed as Integer.
        switch (idx) {
            case 0:
                return this.ID;
            case 1:
                return this.Name;
            case 2:
                return this.Text;
            case 3:
                return this.Type;
            case 4:
                return this.CameraParameters;
            case 5:
                return this.PartAssociationCSV;
            case 6:
                return this.PhotoID;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must stay one past the last index handled in the property switches.
        return 7;
    }

    @Override
    public void getPropertyInfo(int idx, Hashtable hashtable, PropertyInfo prop_info) {
        switch (idx) {
            case 0: {
                prop_info.name = "ID";
                prop_info.type = int.class;
                break;
            }
            case 1: {
                prop_info.name = "Name";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 2: {
                prop_info.name = "Text";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 3: {
                prop_info.name = "Type";
                prop_info.type = int.class;
                break;
            }
            case 4: {
                prop_info.name = "CameraParameters";
                prop_info.type = (new ArrayOfKVPair()).getClass();
                break;
            }
            case 5: {
                prop_info.name = "PartAssociationCSV";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 6: {
                prop_info.name = "PhotoID";
                prop_info.type = int.class;
                break;
            }
        }
    }

    @Override
    public void setProperty(int idx, Object obj) {
        switch (idx) {
            case 0: {
                // Parsing through toString accepts an Integer or numeric text; other text throws
                // NumberFormatException and a null obj throws NullPointerException. Type and
                // PhotoID follow the same rule.
                this.ID = Integer.parseInt(obj.toString());
                break;
            }
            case 1: {
                this.Name = (String) obj;
                break;
            }
            case 2: {
                this.Text = (String) obj;
                break;
            }
            case 3: {
                this.Type = Integer.parseInt(obj.toString());
                break;
            }
            case 4: {
                // Expects the envelope to have built an ArrayOfKVPair here, which relies on
                // register having mapped that type; any other type throws ClassCastException.
                this.CameraParameters = (ArrayOfKVPair) obj;
                break;
            }
            case 5: {
                this.PartAssociationCSV = (String) obj;
                break;
            }
            case 6: {
                this.PhotoID = Integer.parseInt(obj.toString());
                break;
            }
        }
    }

    /**
     * Internally registers the object within the runtime and prepares it
     * for XML serialization
     *
     * @param envelope
     */
    public void register(SoapSerializationEnvelope envelope){
        envelope.addMapping("http://alarmservice.example/ELAS", "TCPCamera", this.getClass());
        (new ArrayOfKVPair()).register(envelope);
    }

    @Override
    public String toString() {

        // List the camera parameters one key/value pair per line
        StringBuilder sbParams = new StringBuilder();

        // A null list prints as null and an empty one as []. For pairs a=1 and b=2 the result is
        // [key=a, value=1 followed by a newline and key=b, value=2], with a newline only between
        // pairs.
        if(null != CameraParameters) {
            sbParams.append("[");
            int size = CameraParameters.size();
            for(int i=0; i < size; i++) {
                KVPair pair = CameraParameters.get(i);
                sbParams.append("key=");
                sbParams.append(pair.key);
                sbParams.append(", ");
                sbParams.append("value=");
                sbParams.append(pair.val);

                // Skipping the separator after the last pair keeps the closing bracket on the same
                // line as the final value.
                if( (i+1) < size) {
                    sbParams.append("\n");
                }
            }
            sbParams.append("]");
        } else {
            sbParams.append("null");
        }

        return "TCPCamera{" +
                "ID=" + ID +
                ", Name='" + Name + '\'' +
                ", Text='" + Text + '\'' +
                ", Type=" + Type +
                ", CameraParameters=" + sbParams.toString() +
                ", PartAssociationCSV='" + PartAssociationCSV + '\'' +
                ", PhotoID=" + PhotoID +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain TCPCamera, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        TCPCamera camera = (TCPCamera) o;

        // The int fields are compared directly. Each reference field below counts as equal when
        // both sides are null or its equals returns true.
        if (ID != camera.ID) return false;
        if (Type != camera.Type) return false;
        if (PhotoID != camera.PhotoID) return false;
        if (Name != null ? !Name.equals(camera.Name) : camera.Name != null) return false;
        if (Text != null ? !Text.equals(camera.Text) : camera.Text != null) return false;
        // Equality of the parameter lists rests on ArrayOfKVPair.equals.
        if (CameraParameters != null ? !CameraParameters.equals(camera.CameraParameters) : camera.CameraParameters != null)
            return false;
        return PartAssociationCSV != null ? PartAssociationCSV.equals(camera.PartAssociationCSV) : camera.PartAssociationCSV == null;

    }

    @Override
    public int hashCode() {
        // Starts from ID and folds in each field as result times 31 plus its hash, using 0 for
        // null. With ID 1 and every other field null or 0, the steps give 31, 961, 29791, 923521,
        // 28629151 and finally 887503681. Larger values wrap silently on int overflow.
        int result = ID;
        result = 31 * result + (Name != null ? Name.hashCode() : 0);
        result = 31 * result + (Text != null ? Text.hashCode() : 0);
        result = 31 * result + Type;
        result = 31 * result + (CameraParameters != null ? CameraParameters.hashCode() : 0);
        result = 31 * result + (PartAssociationCSV != null ? PartAssociationCSV.hashCode() : 0);
        result = 31 * result + PhotoID;
        return result;
    }
}
