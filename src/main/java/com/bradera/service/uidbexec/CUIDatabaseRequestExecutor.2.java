package com.bradera.service.uidbexec;

import android.database.Cursor;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

public class CUIDatabaseRequestExecutor extends CUIDatabaseExecutorBase {

	private CatfishMessageObject message = null;
	
	public void saveChatConversation(Cursor data, String contact) {
		int pin_index = data.getColumnIndex("senderpin");
		int timestamp_index = data.getColumnIndex("timestamp");
		int message_index = data.getColumnIndex("message");
		int message_type_index = data.getColumnIndex("messagetype");
		Date d1 = new Date(System.currentTimeMillis());
		// Date months count from zero and years from 1900.
		int month = d1.getMonth()+1;
		int year = d1.getYear()+1900;
		int day = d1.getDate();
		String date = new String();
		date += String.valueOf(day) + "." + String.valueOf(month) + "." + String.valueOf(year);
		// Spaces, slashes and backslashes become underscores, and the date is day.month.year
		// without padding, such as "Team_chat_(5.3." plus the year and ")".
		String filename = (message.title.replace(" ", "_").replace("/", "_").replace("\\", "_")  + "_(" + date + ")" ).replace(" ", "_");
		File f = new File(message.datafile_path + "/" + filename + ".txt");
		// An existing file of the same name is deleted, so saving the same title twice in one day
		// replaces the earlier file rather than adding to it.
		if(f.exists()) f.delete();
		try {
			f.createNewFile();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		new CatfishDataStorage(this.getCatfishService());
		while(data.moveToNext()) {
			// Only rows of the plain message type are written; every other type is skipped.
			if(data.getInt(message_type_index) != CatfishRESTAPI.MessageType.MESSAGE.ordinal()) continue;
			String pin = CatfishService.getUserPIN();
			String sender;
			if(data.getString(pin_index).compareTo(pin) == 0) sender = "You";
			else sender = contact;
			String text = data.getString(message_index);
			Date d2 = new Date(data.getLong(timestamp_index));
			String dtext = String.valueOf(d2.getDate()) + "/" + String.valueOf(d2.getMonth()+1) + "/" + String.valueOf(d2.getYear()+1900)
					+ " " + String.valueOf(d2.getHours()) + ":" + String.valueOf(d2.getMinutes());
			// A null text is written as one space, so the replace below does not throw.
			if(text == null) text = " ";
			try {
				// The file is reopened in append mode for each row, and a failed row is logged
				// while the loop goes on.
				BufferedWriter buf = new BufferedWriter(new FileWriter(f, true));
			    // Newlines in the text are escaped, so each entry is a header line, a text line
			    // and a blank line.
			    buf.append(sender + " " + dtext + "\n" + text.replace("\n", "\\n") + "\n"); buf.newLine();
			    buf.close();
			} 
			catch(IOException e)
			{
			    e.printStackTrace();
			}
		}
	}
	
	public void saveConversation(Cursor data) {
		int sender_index = data.getColumnIndex("sendername");
		int time_index = data.getColumnIndex("sequence");
		int message_index = data.getColumnIndex("message");
		Calendar c =  Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String safeTitle;
		try {
			safeTitle = URLEncoder.encode(message.title, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			safeTitle = null;
		}
		// Fall back to replacing characters that are not allowed in file names
		if(safeTitle == null) safeTitle = message.title.replace(" ", "_").replace(":", "_").replace("/", "_").replace("\\", "_")
				.replace("?", "_").replace("%", "_").replace("*", "_").replace("|", "_").replace("\"", "_")
				.replace(">", "_").replace("<", "_");
		// Fields are joined without separators or zero padding: day 5, month 3, 9:07 gives "_53",
		// then the year, then "_97".
		String time = "_" + String.valueOf(day) + String.valueOf(month) + String.valueOf(year) + "_" +
				String.valueOf(hour) + String.valueOf(minute); 
		File f = new File(message.datafile_path + "/" + safeTitle + time + ".txt");
		if(f.exists()) f.delete();
		try {
			f.createNewFile();
			// Any write failure stops the remaining rows and shows the save_failed toast instead
			// of conference_saved.
			while(data.moveToNext()) {
				String sender = data.getString(sender_index);
				Date d = new Date(data.getLong(time_index));
				String text = data.getString(message_index).replace("\n", "\\n");
				String dtext = String.valueOf(d.getDate()) + "/" + String.valueOf(d.getMonth()+1) + "/" + String.valueOf(d.getYear()+1900)
						+ " " + String.valueOf(d.getHours()) + ":" + String.valueOf(d.getMinutes());
				BufferedWriter buf = new BufferedWriter(new FileWriter(f, true));
			    buf.append(sender + " " + dtext + "\n" + text + "\n"); buf.newLine();
			    buf.close();
			}
			int resource = getCatfishService().getResources().getIdentifier("conference_saved", "string", "com.bradera");
			CatfishService.signalToast(getCatfishService().getString(resource));
		} catch (IOException ex) {
			ex.printStackTrace();
			int resource = getCatfishService().getResources().getIdentifier("save_failed", "string", "com.bradera");
			CatfishService.signalToast(getCatfishService().getString(resource));
		}
	}
}
