/*
 * Stand-in for the salary app's ASP.NET SOAP service (webservice.asmx), which can't be had here:
 * a small HTTP server on loopback answering the methods the screens call, in SOAP 1.1, from a
 * plain data file (see salary-data.txt beside it). Changes stay in memory.
 *
 * Run: java -cp target/test-classes salaryservice.SalaryService PORT [DATA_FILE]
 */
package salaryservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SalaryService {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String CLOSED_TIME = "单位关闭或未开通";

	/** Records by kind (org, user, salary, jiang, cheng, feedback, version); field 0 is the kind. */
	private final Map<String, List<String[]>> records = new LinkedHashMap<>();
	/** Follow-up questions sent with appendfankui, by feedback id. */
	public final Map<String, List<String>> appended = new LinkedHashMap<>();
	/** Requests answered so far. */
	public int calls;
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/service/salary-data.txt");
		start(Integer.parseInt(args[0]), data);
		System.out.println("salary service on http://127.0.0.1:" + args[0] + "/webservice.asmx");
	}

	public static SalaryService start(int port, Path data) throws IOException {
		SalaryService service = new SalaryService();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] fields = line.split("\\|", -1);
				service.records.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
			}
		}
		service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		service.server.createContext("/webservice.asmx", service::handle);
		service.server.start();
		return service;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		calls++;
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element call = element(envelope.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild());
			Map<String, String> args = new LinkedHashMap<>();
			for (Element e = element(call.getFirstChild()); e != null; e = element(e.getNextSibling())) {
				args.put(e.getLocalName(), e.getTextContent());
			}
			String method = call.getLocalName();
			body = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
					+ answer(method, args) + "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private String answer(String method, Map<String, String> args) {
		switch (method) {
		case "login":
			return login(args.get("name"), args.get("password"), args.get("app_name"));
		case "jiang":
		case "cheng":
			return String.valueOf(entries(method, args.get("login"), args.get("startTime"), args.get("endTime")).size());
		case "jiangdetail":
		case "chengdetail":
			List<Map<String, String>> rows = new ArrayList<>();
			String kind = method.replace("detail", "");
			for (String[] r : entries(kind, args.get("login"), args.get("startTime"), args.get("endTime"))) {
				rows.add(row("ID", r[1], "USER_NAME", user(r[2])[3], "MONEY", r[4], "SALARY_MONTH", r[3],
						"USER_CODE", r[2], "REASON_DESCRIPTION", r[5]));
			}
			return dataSet(rows);
		case "detail":
			return salaryDetail(args.get("name"), args.get("time"));
		case "problem_record":
			List<Map<String, String>> problems = new ArrayList<>();
			for (String[] f : all("feedback")) {
				if (f[2].equalsIgnoreCase(args.get("login"))) {
					problems.add(row("ID", f[1], "TIME", f[3], "ORGAN_NAME", org(user(f[2])[4])[2], "CONTENT", f[4],
							"CREATEDATE", f[5]));
				}
			}
			return dataSet(problems);
		case "fankui":
			if (!"open".equals(org(args.get("org_id"))[3])) {
				return "closed";
			}
			all("feedback").add(new String[] { "feedback", String.valueOf(all("feedback").size() + 1),
					args.get("login"), args.get("time"), args.get("content"), LocalDate.now().toString(), args.get("phone") });
			return "success";
		case "appendfankui":
			for (String[] f : all("feedback")) {
				if (f[1].equals(args.get("id"))) {
					appended.computeIfAbsent(f[1], k -> new ArrayList<>()).add(args.get("question"));
					return "success";
				}
			}
			return "failure";
		case "update_pwd":
			return setPassword(args.get("id"), args.get("pwd1"), null, null, args.get("pwd2"), args.get("question"),
					args.get("answer"));
		case "pwdreback":
			String[] user = user(args.get("arg0"));
			return user != null && !user[6].isEmpty() && user[6].equals(args.get("arg1"))
					&& user[7].equals(args.get("arg2")) ? "success" : "failure";
		case "newpwd":
			return setPassword(args.get("arg0"), null, args.get("arg2"), args.get("arg3"), args.get("arg1"),
					args.get("arg2"), args.get("arg3"));
		default:
			throw new IllegalArgumentException("no such method: " + method);
		}
	}

	/** Twelve fields for a known login and password; one field when refused. */
	private String login(String name, String password, String appName) {
		String[] user = user(name);
		if (user == null || !user[2].equals(password)) {
			return "<result>failure</result>";
		}
		String[] org = org(user[4]);
		String current = CLOSED_TIME;
		String prev = CLOSED_TIME;
		if ("open".equals(org[3])) {
			TreeSet<String> months = new TreeSet<>();
			for (String[] s : all("salary")) {
				if (s[1].equalsIgnoreCase(user[1])) {
					months.add(s[2]);
				}
			}
			current = months.isEmpty() ? "0" : months.pollLast();
			prev = months.isEmpty() ? "0" : months.last();
		}
		String[] version = all("version").get(0);
		int sent = Integer.parseInt(appName.substring(appName.indexOf('-') + 1));
		return fields(row("org_id", org[1], "org_name", org[2], "username", user[3], "currentTime", current,
				"prevTime", prev, "notice", org[5], "huifu", org[4], "answer_ok", user[5],
				"serverVersionUpgrade", sent < Integer.parseInt(version[1]) ? "1" : "0",
				"serverVersionCode", version[1], "serverVersionName", version[2], "serverVersionComment", version[3]));
	}

	/** The salary items of one login and month as one row, item name = column name. */
	private String salaryDetail(String login, String month) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] s : all("salary")) {
			if (s[1].equalsIgnoreCase(login) && s[2].equals(month)) {
				Map<String, String> items = new LinkedHashMap<>();
				for (String item : s[3].split(",")) {
					items.put(item.split("=")[0], item.split("=")[1]);
				}
				rows.add(items);
			}
		}
		return dataSet(rows);
	}

	/**
	 * Sets a password when the login exists and either the old password or, where the user has
	 * one, the stored question and answer match.
	 */
	private String setPassword(String login, String oldPassword, String question, String answer, String password,
			String newQuestion, String newAnswer) {
		String[] user = user(login);
		boolean allowed = user != null && (oldPassword != null ? user[2].equals(oldPassword)
				: user[6].isEmpty() || (user[6].equals(question) && user[7].equals(answer)));
		if (!allowed) {
			return "failure";
		}
		user[2] = password;
		user[6] = newQuestion == null ? "" : newQuestion;
		user[7] = newAnswer == null ? "" : newAnswer;
		return "success";
	}

	private List<String[]> entries(String kind, String login, String start, String end) {
		List<String[]> found = new ArrayList<>();
		for (String[] r : all(kind)) {
			if (r[2].equalsIgnoreCase(login) && r[3].compareTo(start) >= 0 && r[3].compareTo(end) <= 0) {
				found.add(r);
			}
		}
		return found;
	}

	private List<String[]> all(String kind) {
		return records.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private String[] user(String login) {
		for (String[] u : all("user")) {
			if (u[1].equalsIgnoreCase(login)) {
				return u;
			}
		}
		return null;
	}

	private String[] org(String id) {
		for (String[] o : all("org")) {
			if (o[1].equals(id)) {
				return o;
			}
		}
		throw new IllegalArgumentException("no such organisation: " + id);
	}

	private static Map<String, String> row(String... columns) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < columns.length; i += 2) {
			row.put(columns[i], columns[i + 1]);
		}
		return row;
	}

	/** Child elements, one a column; values keep out ';' and '=', which the app splits on. */
	private static String fields(Map<String, String> row) {
		StringBuilder xml = new StringBuilder();
		for (Map.Entry<String, String> c : row.entrySet()) {
			String value = escape(c.getValue().replace(';', '；').replace('=', '＝'));
			xml.append('<').append(c.getKey()).append('>').append(value).append("</").append(c.getKey()).append('>');
		}
		return xml.toString();
	}

	/** A .NET DataSet: a schema, then a diffgram holding one Table element a row. */
	private static String dataSet(List<Map<String, String>> rows) {
		StringBuilder xml = new StringBuilder("<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>"
				+ "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
		for (int i = 0; i < rows.size(); i++) {
			xml.append("<Table diffgr:id=\"Table").append(i + 1).append("\">").append(fields(rows.get(i))).append("</Table>");
		}
		return xml.append("</NewDataSet></diffgr:diffgram>").toString();
	}

	/** The first element from n on among its siblings, or null. */
	private static Element element(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
