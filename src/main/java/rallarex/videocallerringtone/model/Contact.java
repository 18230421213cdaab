package rallarex.videocallerringtone.model;

/**
 * One phone contact row: display name, number, section label ('A' to 'Z' or '#') and photo id.
 */
public class Contact {
	private String name;
	private String number;
	private String label;
	private long id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
