/*
 * Stand-in for the business application that plugs into the engine through SF_APPLICATION
 * (APP_DATA_CLASS and APP_DATA_SQLMODEL both name this class). It keeps the form fields posted
 * to it under a data id and hands them back on load. Its form page is /standin/form.jsp.
 */
package standin;

import com.dradatro.sinoflow.UUIDHexGenerator;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.flowinterface.IAPPLoad;
import com.dradatro.sinoflow.flowinterface.IAPPSave;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class FormApplication implements IAPPSave, IAPPLoad {

    private static final Map<String, JSONObject> DATA = new ConcurrentHashMap<String, JSONObject>();

    /** Stores the request's form fields (all but the engine's sf_* fields); returns the data id. */
    public String save(HttpServletRequest req, String appDataId, int mode, Connection conn) {
        String id = appDataId == null || appDataId.equals("") ? new UUIDHexGenerator().generate() : appDataId;
        JSONObject fields = DATA.containsKey(id) ? DATA.get(id) : new JSONObject();
        for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            if (!name.startsWith("sf_")) {
                fields.put(name, req.getParameter(name));
            }
        }
        DATA.put(id, fields);
        return id;
    }

    /** Hands back the fields kept under the data id, as a JSON object text. */
    public String load(HttpServletRequest req, String appDataId, SfActInfoDTO act, Connection conn) {
        JSONObject fields = appDataId == null ? null : DATA.get(appDataId);
        return fields == null ? "{}" : fields.toString();
    }
}
