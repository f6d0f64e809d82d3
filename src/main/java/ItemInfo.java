/**
 * Builds a record for one item kind from the GameData name, description and value tables, and
 * marks kinds found in GameData.specialKinds as special. The first constructor takes a given price
 * and name suffix. The second fills in level and base price, and for appraisal kinds it also
 * builds a nine-step price table.
 */
public class ItemInfo
{
	public int kind;
	public String name;
	public String description;
	public byte level;
	public int price;
	public int basePrice;
	public boolean special;
	public int[] priceSteps;

	private boolean isListed()
	{
		for (int i = GameData.specialKinds.length - 1; i >= 0; i--)
		{
			if (kind == GameData.specialKinds[i])
			{
				return true;
			}
		}
		return false;
	}

	public ItemInfo(int itemKind, int price, String suffix)
	{
		// Only the low byte of itemKind is kept, so kind lies in -128..127 before it indexes the
		// GameData tables.
		kind = (byte) itemKind;
		name = GameData.itemNames[kind].concat(suffix);
		this.price = price;

		special = isListed();
	}

	public ItemInfo(int itemKind, int itemLevel)
	{
		kind = (byte) itemKind;
		level = (byte) itemLevel;
		name = GameData.itemNames[kind];
		// The value table holds two entries per kind and this reads the second one, so kind 5
		// reads index 11.
		basePrice = GameData.itemValues[kind * 2 + 1];
		// kinds 33..44 have to be appraised before their price is known
		boolean needsAppraisal = (kind >= 33 && kind <= 44);
		if (needsAppraisal)
		{
			description = GameData.itemDescriptions[kind].concat("\uff0c\u9700\u8981\u9274\u5b9a"
					+ "\u624d\u80fd\u77e5\u9053\u4ef7\u683c"
					+ "\u3002");
		}
		else
		{
			description = GameData.itemDescriptions[kind];
		}
		if (needsAppraisal)
		{
			// Every step starts at basePrice, and kinds outside 33..44 keep priceSteps null.
			priceSteps = new int[9];
			for (int i = 0; i < priceSteps.length; i++)
			{
				priceSteps[i] = basePrice;
			}
		}

		special = isListed();
	}

}
