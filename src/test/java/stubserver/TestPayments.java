package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Test code only: the stand-in's payment page takes no payment, so a test marks a registration paid here. */
public final class TestPayments {

	private TestPayments() {
	}

	/** Marks a visitor's registration for a paid event as paid, making it if there is none. */
	public static void setPaid(String userId, String eventId) {
		Store st = StubServer.store();
		Map<String, Object> reg = st.find("registrations", "user_id", userId, "event_id", eventId);
		if (reg == null) {
			reg = new LinkedHashMap<String, Object>();
			reg.put("user_id", userId);
			reg.put("event_id", eventId);
			st.add("registrations", "reg_id", reg);
		}
		reg.put("paid", "1");
		st.touch(reg);
	}
}
