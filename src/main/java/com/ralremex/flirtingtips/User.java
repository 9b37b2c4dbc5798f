package com.ralremex.flirtingtips;

/**
 * Holds one row's label and drawable id.
 */
public class User {

    public User(){
        //empty constructor
    }

    public String userName;
    public int userImg; //drawable resource id of the item image
}
