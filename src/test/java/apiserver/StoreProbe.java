/*
 * Test helpers that read a user's token and add or trim seeded messages in a Store, each holding
 * the Store's lock.
 */
package apiserver;

/** 测试用：API 替身里没有接口可看、可改的数据（用户的推送 token、系统消息） */
public class StoreProbe {

	public static String token(Store s, String userId) {
		synchronized (s) {
			return s.users.get(userId).token;
		}
	}

	/** 加 n 条系统消息，返回加之前的条数 */
	public static int addMessages(Store s, int n) {
		synchronized (s) {
			int before = s.seed.messages.size();
			for (int i = 0; i < n; i++) {
				Store.Message m = new Store.Message();
				m.id = "t" + i;
				m.title = "测试消息" + i;
				m.body = "";
				m.time = "1450000000";
				s.seed.messages.add(m);
			}
			return before;
		}
	}

	public static void keepMessages(Store s, int count) {
		synchronized (s) {
			// Removes messages from the end, so the first count survive; a count at or above the
			// size leaves all of them.
			while (s.seed.messages.size() > count) {
				s.seed.messages.remove(s.seed.messages.size() - 1);
			}
		}
	}
}
