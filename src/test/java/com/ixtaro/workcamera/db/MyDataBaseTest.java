/*
 * Checks MyDataBase.delete on the records table. It removes every row whose content matches,
 * whatever the row's type, and returns the count. So the first call gives 2, a repeat gives 0, and
 * only the other-typed 吃饭 row remains.
 */
package com.ixtaro.workcamera.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDataBaseTest {
	private final MyDataBase db = new MyDataBase(RuntimeEnvironment.getApplication());

	private void insert(String type, String content, String time) {
		Record record = new Record();
		record.setType(type);
		record.setContent(content);
		record.setTime(time);
		db.insert(record, "records");
	}

	@Test
	public void deleteRemovesEveryRowWithContentAndCountsThem() {
		insert("what", "开会", "1000");
		insert("other", "开会", "2000");
		insert("other", "吃饭", "3000");

		assertEquals(2, db.delete("开会", "records"));
		assertEquals(0, db.delete("开会", "records"));
		assertEquals(1, db.selectByType("records", "other").size());
	}
}
