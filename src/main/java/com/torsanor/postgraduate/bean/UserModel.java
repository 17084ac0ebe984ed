package com.torsanor.postgraduate.bean;

import java.io.Serializable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The logged-in student, kept in ObjectBox so a later start skips login.
 */
@Entity
public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    public long id;
    public String student_id;
    public String token;
    public String mobile;

    public String getStudent_id() {
        return student_id;
    }

    public String getToken() {
        return token;
    }
}
