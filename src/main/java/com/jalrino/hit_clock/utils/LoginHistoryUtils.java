/*
 * Keeps a sorted list of distinct login names in a Java-serialized LoginHistory file in
 * app-private storage. add makes sure the file exists, reads it, appends a name not yet present,
 * sorts, and writes the whole object back, while readValues only reads. Every write replaces the
 * file's full content.
 */
package com.jalrino.hit_clock.utils;

import android.content.Context;

import com.jalrino.hit_clock.model.LoginHistory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginHistoryUtils {

	private static final String filename = "login_history.dat";

	/**
	 * Reading doubles as the existence check, so any failure, including a corrupt or incompatible
	 * file, causes an empty history to overwrite it.
	 */
	private static void createFileIfNeeded(Context ctx) {

		try{
			readPersistedFile(ctx);
		} catch (Exception e) {
			try (FileOutputStream output = ctx.openFileOutput(filename, Context.MODE_PRIVATE)) {
				ObjectOutput out = new ObjectOutputStream(output);
				LoginHistory emptyHistory = new LoginHistory(new ArrayList<String>());					
				out.writeObject(emptyHistory);
				out.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	private static boolean persistFile(Context ctx, LoginHistory history) {
		try (FileOutputStream output = ctx.openFileOutput(filename, Context.MODE_PRIVATE)) {
			ObjectOutput out = new ObjectOutputStream(output);
			out.writeObject(history);
			out.close();
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}
		return true;
	}

	private static LoginHistory readPersistedFile(Context ctx) throws IOException, ClassNotFoundException {

		try (FileInputStream fis = ctx.openFileInput(filename)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			LoginHistory asObject = (LoginHistory) ois.readObject();
			ois.close();

			return asObject;
		}

	}

	public static void add(Context ctx, String username) {
		createFileIfNeeded(ctx);
		try {
			LoginHistory history = readPersistedFile(ctx);
			// The comparison is exact and case-sensitive, so "Bob" and "bob" are kept as two
			// entries.
			for(String name : history.logins){
				if (name.equals(username)) {
					return; // already present
				}
			}
			history.logins.add(username);
			// Keeps the list alphabetical, so adding "alice" to ["bob"] stores ["alice", "bob"].
			Collections.sort(history.logins);

			persistFile(ctx, history);

		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static List<String> readValues(Context ctx) {
		try {
			LoginHistory history = readPersistedFile(ctx);
			return history.logins;
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		// A missing or unreadable file yields an empty list, and this method never creates the
		// file.
		return new ArrayList<>();

	}





}
