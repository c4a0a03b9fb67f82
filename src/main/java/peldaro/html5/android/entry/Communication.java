/*
 * Holds one message record made of an id, text, an image string, a sign and a send time. Instances
 * are built empty, from all five values, or from a JSON object. The JSON path fills the first four
 * fields from the object and stamps the send time locally.
 */
package peldaro.html5.android.entry;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和服务器进行数据交互实体类
 * 
 */
public class Communication {

    private Integer id;
    private String message;
    private String image;
    private String sign;
    private String sendtime;

    public Communication() {

    }

    public Communication(Integer id, String message, String image, String sign, String sendtime) {
        this.id = id;
        this.message = message;
        this.image = image;
        this.sign = sign;
        this.sendtime = sendtime;
    }

    /**
     * All four keys must be present, because getInt and getString throw JSONException when a key
     * is missing. The send time is never read from the JSON. It is the device's current time at
     * construction, written as a four-digit year, a two-digit month and a two-digit day, each
     * followed by its Chinese unit character, then 24-hour time.
     */
    public Communication(JSONObject object) throws JSONException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        this.id = object.getInt("id");
        this.message = object.getString("message");
        this.image = object.getString("image");
        this.sign = object.getString("sign");
        this.sendtime = formatter.format(curDate);

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
}
