package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database error; the in-memory replacement never cancels a
 * listener, so none is ever made.
 */
public class DatabaseError {
}
