/*
 * Checks InvoiceInfo.isWriteComplete. A record from filled() has an invoice type and five
 * non-blank text fields, and it must count as complete. Blanking any one text field (empty,
 * whitespace or null), setting the type to -1, or leaving everything unset must make it
 * incomplete.
 */
package com.sollavex.app.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InvoiceInfoTest {

	/**
	 * Each call builds a new instance, so every variant below can clear one field without touching
	 * the others.
	 */
	private static InvoiceInfo filled() {
		InvoiceInfo info = new InvoiceInfo();
		info.setInvoiceType(2);
		info.setInvoiceContent("某某旅游公司");
		info.setContactName("张三");
		info.setContactPhone("13800000000");
		info.setContactArea("广东 广州 天河区");
		info.setContactAddress("体育西路1号");
		return info;
	}

	@Test
	public void completeWhenEveryFieldIsFilled() {
		assertTrue(filled().isWriteComplete());
	}

	@Test
	public void incompleteWithoutInvoiceType() {
		assertFalse(new InvoiceInfo().isWriteComplete());
		InvoiceInfo info = filled();
		info.setInvoiceType(-1);
		assertFalse(info.isWriteComplete());
	}

	@Test
	public void incompleteWhenAnyTextFieldIsBlank() {
		InvoiceInfo a = filled();
		a.setInvoiceContent("");
		InvoiceInfo b = filled();
		b.setContactName(null);
		InvoiceInfo c = filled();
		c.setContactPhone("  ");
		InvoiceInfo d = filled();
		d.setContactArea(null);
		InvoiceInfo e = filled();
		e.setContactAddress("");
		// Each of the five copies lacks a different field, and every copy must fail on its own.
		for (InvoiceInfo info : new InvoiceInfo[] { a, b, c, d, e }) {
			assertFalse(info.isWriteComplete());
		}
	}
}
