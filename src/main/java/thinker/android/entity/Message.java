/*
 * Holds one pushed message as plain fields: id, text, image, sign and send time. It can be built
 * empty and filled by setters, built field by field, or read from a JSON object whose keys match
 * the field names.
 */
package thinker.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {

	private Integer id;
	private String message;
	private String image;
	private String sign;
	private String sendtime;
	
	public Message()
	{
		
	}
	
	public Message(Integer id, String message, String image, String sign,
			String sendtime)
	{
		this.id = id;
		this.message = message;
		this.image = image;
		this.sign = sign;
		this.sendtime = sendtime;
	}
	
	/**
	 * Each key is read with a required getter, so a missing key or a non-numeric id throws
	 * JSONException instead of leaving a field null.
	 */
	public Message(JSONObject obj) throws JSONException
	{
		this.id = obj.getInt("id");
		this.message = obj.getString("message");
		this.image = obj.getString("image");
		this.sign = obj.getString("sign");
		this.sendtime = obj.getString("sendtime");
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
