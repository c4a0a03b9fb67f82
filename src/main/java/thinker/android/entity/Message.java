package thinker.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain message record, filled field by field or from one JSON object of the service reply.
 */
public class Message {

	private Integer id;
	private String message;
	private String image;
	private String sign;
	private String sendtime;
	
	public Message()
	{
		
	}
	
	public Message(Integer ID, String MESSAGE, String IMAGE, String SIGN,
			String SENDTIME)
	{
		this.id = ID;
		this.message = MESSAGE;
		this.image = IMAGE;
		this.sign = SIGN;
		this.sendtime = SENDTIME;
	}
	
	/**
	 * All five keys must be present; getInt and getString throw JSONException for a missing key,
	 * and getInt also throws for a non-numeric id.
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

	public void setId(Integer iD) {
		id = iD;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String mESSAGE) {
		message = mESSAGE;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sIGN) {
		sign = sIGN;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sENDTIME) {
		sendtime = sENDTIME;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String iMAGE) {
		image = iMAGE;
	}
	
	

}
