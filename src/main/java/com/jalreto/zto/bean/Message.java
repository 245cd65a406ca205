/*
 * Carries one message-centre entry between screens as a Parcelable. The Parcel constructor and
 * writeToParcel form a pair: values are written and read back by position, not by name. Both must
 * therefore list the fields in the same order and with the same types, here one long, five ints
 * and five strings. toString prints every field.
 */
package com.jalreto.zto.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message-centre item: a row of MessageProvider, or an entry of the praise list reply. Parcelable so it can go to the detail screen.
 */
public class Message implements Parcelable {
	private long id;
	private int type;
	private int approval;
	private int disapproval;
	private int isApproval;
	private int isDisapproval;
	private String time;
	private String title;
	private String summary;
	private String image;
	private String body;

	public Message() {
	}

	/**
	 * Reads in exactly the order that writeToParcel writes. Any change of order, or a field added
	 * on one side only, makes every later read take the wrong value.
	 */
	protected Message(Parcel in) {
		id = in.readLong();
		type = in.readInt();
		approval = in.readInt();
		disapproval = in.readInt();
		isApproval = in.readInt();
		isDisapproval = in.readInt();
		time = in.readString();
		title = in.readString();
		summary = in.readString();
		image = in.readString();
		body = in.readString();
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild a Message from a
	 * Parcel, both for single objects and for arrays.
	 */
	public static final Creator<Message> CREATOR = new Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract for the Parcel constructor: id first, then type, approval,
		// disapproval, isApproval and isDisapproval, then time, title, summary, image and body. A
		// null string is written as null and comes back as null.
		dest.writeLong(id);
		dest.writeInt(type);
		dest.writeInt(approval);
		dest.writeInt(disapproval);
		dest.writeInt(isApproval);
		dest.writeInt(isDisapproval);
		dest.writeString(time);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(image);
		dest.writeString(body);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getApproval() {
		return approval;
	}

	public void setApproval(int approval) {
		this.approval = approval;
	}

	public int getDisapproval() {
		return disapproval;
	}

	public void setDisapproval(int disapproval) {
		this.disapproval = disapproval;
	}

	public int getIsApproval() {
		return isApproval;
	}

	public void setIsApproval(int isApproval) {
		this.isApproval = isApproval;
	}

	public int getIsDisapproval() {
		return isDisapproval;
	}

	public void setIsDisapproval(int isDisapproval) {
		this.isDisapproval = isDisapproval;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "Message [id=" + id + ", type=" + type + ", approval=" + approval + ", disapproval=" + disapproval
				+ ", isApproval=" + isApproval + ", isDisapproval=" + isDisapproval + ", time=" + time
				+ ", title=" + title + ", summary=" + summary + ", image=" + image + ", body=" + body + "]";
	}
}
