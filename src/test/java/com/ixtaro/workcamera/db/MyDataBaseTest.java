package com.ixtaro.workcamera.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
	public void emptyContentIsSkippedAndTypeListsNewestFirst() {
		insert("where", "北京", "1000");
		insert("where", "", "3000");
		insert("who", "小明", "4000");
		insert("where", "上海", "2000");

		List<Record> where = db.selectByType("records", "where");
		assertEquals(2, where.size());
		assertEquals("上海", where.get(0).getContent());
		assertEquals("2000", where.get(0).getTime());
		assertEquals("北京", where.get(1).getContent());
	}

	@Test
	public void selectRecordGivesEarliestOrEmptyRecord() {
		insert("what", "开会", "2000");
		insert("other", "开会", "1000");

		assertEquals("other", db.selectRecord("开会", "records").getType());
		Record none = db.selectRecord("没有", "records");
		assertNull(none.getContent());
		assertNull(none.getType());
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
