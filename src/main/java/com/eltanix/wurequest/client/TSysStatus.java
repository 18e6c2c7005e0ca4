/*
 * Maps the ELAS TSysStatus element, whose text is a single status word, to and from the
 * TSysStatusCode enum for ksoap2. register installs an instance of this class as the Marshal for
 * that element. The envelope then calls readInstance to turn incoming text into a new TSysStatus
 * and writeInstance to emit the code's string. Each constant's string equals its own name, so the
 * text written for a code is exactly the text valueOf accepts when it is read back.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TSysStatus implements Marshal {
	
    protected final static String NAMESPACE = "http://elecline.com/ELAS";
    public TSysStatusCode code;

    public enum TSysStatusCode {
    	Disarmed("Disarmed"),
    	FullArm("FullArm"),
    	PartArm("PartArm"),
    	Undefined("Undefined"),
    	PrmArm("PrmArm"),
    	PrmFullArm("PrmFullArm"),
    	PrmPartArm("PrmPartArm"),
    	SysStatNotSet("SysStatNotSet"),
    	SysPStatDis("SysPStatDis"),
    	SysPStatPFul("SysPStatPFul"),
    	SysPStatP1("SysPStatP1"),
    	SysPStatFP1("SysPStatFP1"),
    	SysPStatP2("SysPStatP2"),
    	SysPStatFP2("SysPStatFP2"),
    	SysPStatP1P2("SysPStatP1P2"),
    	SysPStatFP1P2("SysPStatFP1P2"),
    	SysPStatDis2("SysPStatDis2"),
    	SysPStatFI("SysPStatFI"),
    	SysPStatP1I("SysPStatP1I"),
    	SysPStatFP1I("SysPStatFP1I"),
    	SysPStatP2I("SysPStatP2I"),
    	SysPStatFP2I("SysPStatFP2I"),
    	SysPStatP1P2I("SysPStatP1P2I"),
    	SysPStatFP1P2I("SysPStatFP1P2I"),
    	SysPCmdDisP1("SysPCmdDisP1"),
    	SysPCmdDisP2("SysPCmdDisP2"),
    	SysPCmdDisP1P2("SysPCmdDisP1P2"),
    	SysCmdRearm("SysCmdRearm");

        private String mValue;

        TSysStatusCode(String value) {
            mValue = value;
        }
    }

    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo propInfo)
            throws IOException, XmlPullParserException {
        TSysStatus result = new TSysStatus();
        // nextText returns the element's text, and valueOf needs an exact, case-sensitive match to
        // a constant name. Any other text, such as "disarmed", makes it throw
        // IllegalArgumentException.
        result.code = TSysStatusCode.valueOf(parser.nextText());
        return result;
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
        TSysStatus status = (TSysStatus)obj;
        // code must be set before writing, because its string is read directly.
        writer.text(status.code.mValue);
    }

    @Override
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping(NAMESPACE, "TSysStatus", this.getClass(), new TSysStatus());
    }
    
    @Override
    public String toString() {
    	return "TSysStatus{" +
    		   "code=" + code +
    		   '}';
    }
}
