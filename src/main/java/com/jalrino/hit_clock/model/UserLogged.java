/*
 * Serializable bundle of a user with lists of staff members and companies.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;
import java.util.List;

public class UserLogged implements Serializable {
    public User user;
    public List<StaffMember> staffMembers;
    public List<Company> companies;
}
