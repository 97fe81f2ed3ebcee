package com.seldedor.android.dirtybird;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test with a fresh host, whose activity is closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest
{
	protected Host h;

	@Before
	public void SetUp() { h = new Host(); }

	@After
	public void TearDown()
	{
		if (h.controller != null && !h.activity.isDestroyed())
			h.Close();
	}
}
