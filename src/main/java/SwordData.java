/**
 * Holds the sword names, descriptions and unlock flags, and turns a sword type and level into stat
 * bonuses kept in static fields. setSwordLevel clears the bonuses, sets the ones for the type,
 * then clamps BattleScreen.heroHp to heroMaxHp.
 */
public class SwordData {

	static String[] swordNames = {
			"木质骑士剑",
			"残次骑士剑",
			"普通骑士剑",
			"完美骑士剑",
			"精致骑士剑",
			"黑铁骑士剑",
			"青铜骑士剑",
			"白银骑士剑",
			"黄金骑士剑",
			"宝石骑士剑"
	};
	/**
	 * Has 11 entries, one more than swordNames. The last holds the text for a sword not yet
	 * obtained.
	 */
	static String[] swordDescriptions = {
			"想成为骑士的人用的骑士剑",
			"骑士学徒用的骑士剑",
			"普通的骑士用的骑士剑",
			"有所成就的骑士用的骑士剑",
			"小队长级别骑士用的骑士剑",
			"黑铁级骑士用的骑士剑",
			"青铜级骑士用的骑士剑",
			"白银级骑士用的骑士剑",
			"黄金级骑士用的骑士剑",
			"宝石级骑士用的骑士剑",
			"未获得,无法使用!"
	};
	/**
	 * One flag per sword type, indexed like swordNames. Only type 0 starts at 1.
	 */
	static byte[] swordUnlocked = {1,0,0,0,0,0,0,0,0,0};
	static byte currentSwordType;
	static int hpBonus, expBonus, attackPower, dodgeBonus, critBonus, luckBonus, speedBonus;
	/**
	 * Reset to 1, not 0, along with the other bonuses. Types 7 and 9 set it to 2.
	 */
	static int cooldownDivisor=1;



	public static void setSwordLevel(int swordType, int level) {

		// Stored even for types outside 0 to 9, whose bonuses are then left from the previous
		// call.
		currentSwordType = (byte)swordType;

		// 既知の種類の場合のみ、効果を設定する前にリセットする
		if (swordType >= 0 && swordType <= 9) {
			attackPower = 0;
			expBonus = 0;
			critBonus = 0;
			dodgeBonus = 0;
			luckBonus = 0;
			speedBonus = 0;
			cooldownDivisor = 1;
			hpBonus = 0;
		}

		switch (swordType) {
			case 0:
				break;
			case 1:
				expBonus = 1;
				break;
			case 2:
				attackPower =level*2;
				break;
			case 3:
				// For example, level 5 gives hpBonus 50. Type 2 at level 5 gives attackPower 10.
				hpBonus = level * 10;
				break;
			case 4:
				critBonus = level;
				break;
			case 5:
				// Integer division, so level 5 gives dodgeBonus 2.
				dodgeBonus = level / 2;
				break;
			case 6:
				speedBonus = 24;
				break;
			case 7:
				cooldownDivisor = 2;
				break;
			case 8:
				luckBonus = level/2;
				break;
			case 9:
				attackPower =  level*2;
				expBonus = 1;
				critBonus = level;
				dodgeBonus = level;
				luckBonus = level;
				speedBonus = 24;
				cooldownDivisor = 2;
				hpBonus = level * 10;
				break;
		}
  		// Runs for every type, so heroHp never stays above heroMaxHp after a sword change.
  		if (BattleScreen.heroHp > BattleScreen.heroMaxHp) {
			BattleScreen.heroHp = BattleScreen.heroMaxHp;
		}
	}
}
