/*
 * Mutable holder for one row of the chat list: an int id, the other party's student id, a role and
 * five string fields for image, count, name, content and time. In the code shown, ChatMsgDBUtils
 * builds it with the no-argument constructor and setters, then hands it to
 * SchoolmateChatBeenTable.updateOne. Role starts at 1 and the count starts at "0"; the fields have
 * no other checks.
 */
package com.weltaren.android.utt.ui.schoolmatechat.bean;

public class SchoolmateChatBeen02 {
    private int id;
    private String studentId;
    /**
     * Defaults to 1, and neither constructor sets it, so only setRole changes it.
     */
    private int role = 1;
    private String schoolmate_chat_img;
    /**
     * Held as a decimal string; ChatMsgDBUtils.updateDb stores the incremented unread count here
     * as text, such as "3".
     */
    private String schoolmate_chat_num = "0";
    private String schoolmate_chat_name;
    private String schoolmate_chat_content;
    private String schoolmate_chat_time;
    public SchoolmateChatBeen02(){

    }
    /**
     * Sets every field except role, which stays at 1; passing null for the count replaces the "0"
     * default with null.
     */
    public SchoolmateChatBeen02(int id, String studentId, String schoolmate_chat_img, String schoolmate_chat_num,
            String schoolmate_chat_name, String schoolmate_chat_content, String schoolmate_chat_time) {
        super();
        this.id = id;
        this.studentId = studentId;
        this.schoolmate_chat_img = schoolmate_chat_img;
        this.schoolmate_chat_num = schoolmate_chat_num;
        this.schoolmate_chat_name = schoolmate_chat_name;
        this.schoolmate_chat_content = schoolmate_chat_content;
        this.schoolmate_chat_time = schoolmate_chat_time;
    }


    public int getRole() {
        return role;
    }


    public void setRole(int role) {
        this.role = role;
    }


    public String getStudentId() {
        return studentId;
    }


    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }


    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getSchoolmate_chat_img() {
        return schoolmate_chat_img;
    }
    public void setSchoolmate_chat_img(String schoolmate_chat_img) {
        this.schoolmate_chat_img = schoolmate_chat_img;
    }
    public String getSchoolmate_chat_num() {
        return schoolmate_chat_num;
    }
    public void setSchoolmate_chat_num(String schoolmate_chat_num) {
        this.schoolmate_chat_num = schoolmate_chat_num;
    }
    public String getSchoolmate_chat_name() {
        return schoolmate_chat_name;
    }
    public void setSchoolmate_chat_name(String schoolmate_chat_name) {
        this.schoolmate_chat_name = schoolmate_chat_name;
    }
    public String getSchoolmate_chat_content() {
        return schoolmate_chat_content;
    }
    public void setSchoolmate_chat_content(String schoolmate_chat_content) {
        this.schoolmate_chat_content = schoolmate_chat_content;
    }
    public String getSchoolmate_chat_time() {
        return schoolmate_chat_time;
    }
    public void setSchoolmate_chat_time(String schoolmate_chat_time) {
        this.schoolmate_chat_time = schoolmate_chat_time;
    }


}
