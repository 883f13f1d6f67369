package stubserver;

import java.util.Map;

/** Test code only: the stand-in's payment page takes no payment, so a test marks a registration paid here. */
public final class TestPayments {

	private TestPayments() {
	}

	/** Marks a visitor's registration for a paid event as paid, registering the visitor first if needed. */
	public static void setPaid(String userId, String eventId) {
		Map<String, Object> reg = new Ops(StubServer.store()).register(userId, eventId);
		reg.put("paid", "1");
		StubServer.store().touch(reg);
	}
}
