package com.mellario.appstore.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DownloadErrorTest extends DownloadTesting {
	@Test
	public void serverErrorEndsInTheFailedState() throws Exception {
		DownloadInfo info = item(1005, "cn.standin.ledger", 5);
		send(DownloadHelper.createDownloadIntent(info));
		waitFor(info, 4, 3);
		assertEquals(3, info.getState());
	}
}
