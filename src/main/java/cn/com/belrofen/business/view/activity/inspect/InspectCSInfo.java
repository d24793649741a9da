package cn.com.belrofen.business.view.activity.inspect;

import java.io.Serializable;

/**
 * One cable-section (成端) entry of a rack check, with the rack fields it is saved with: the rows of
 * inspect/add.do and inspect/update.do.
 */
public class InspectCSInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String csname;
	public String csdigcode;
	public int fibernum;
	public String assoc;
	public String cscomment;
	private int id;
	private int floorno;
	private int roomid;
	private int orientation;
	private String capacity;
	private int subnum;
	private String address;
	private String roomcode;
	private String sitecode;
	private String regioncode;
	private String resname;
	private String resdigcode;
	private String comments;

	public String getCsname() {
		return csname;
	}

	public void setCsname(String csname) {
		this.csname = csname;
	}

	public String getCsdigcode() {
		return csdigcode;
	}

	public void setCsdigcode(String csdigcode) {
		this.csdigcode = csdigcode;
	}

	public int getFibernum() {
		return fibernum;
	}

	public void setFibernum(int fibernum) {
		this.fibernum = fibernum;
	}

	public String getAssoc() {
		return assoc;
	}

	public void setAssoc(String assoc) {
		this.assoc = assoc;
	}

	public String getCscomment() {
		return cscomment;
	}

	public void setCscomment(String cscomment) {
		this.cscomment = cscomment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFloorno() {
		return floorno;
	}

	public void setFloorno(int floorno) {
		this.floorno = floorno;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public int getSubnum() {
		return subnum;
	}

	public void setSubnum(int subnum) {
		this.subnum = subnum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRoomcode() {
		return roomcode;
	}

	public void setRoomcode(String roomcode) {
		this.roomcode = roomcode;
	}

	public String getSitecode() {
		return sitecode;
	}

	public void setSitecode(String sitecode) {
		this.sitecode = sitecode;
	}

	public String getRegioncode() {
		return regioncode;
	}

	public void setRegioncode(String regioncode) {
		this.regioncode = regioncode;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getResdigcode() {
		return resdigcode;
	}

	public void setResdigcode(String resdigcode) {
		this.resdigcode = resdigcode;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
