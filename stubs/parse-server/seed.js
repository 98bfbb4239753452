// Stands in for the data of the hosted Parse server: wipes the classes of data.js on the stand-in
// (http://127.0.0.1:1337/1) and loads their objects, through the REST API with the master key.
const data = require('./data.js');

const headers = {
	'X-Parse-Application-Id': 'YOUR_PARSE_APPLICATION_ID',
	'X-Parse-Master-Key': 'YOUR_PARSE_MASTER_KEY',
	'Content-Type': 'application/json'
};
const call = (method, path, body) => fetch('http://127.0.0.1:1337/1/' + path, { method, headers, body: JSON.stringify(body) })
	.then((response) => response.json());

(async () => {
	const requests = [];
	for (const className of Object.keys(data)) {
		await call('DELETE', 'purge/' + className);
		for (const object of data[className]) {
			requests.push({ method: 'POST', path: '/1/classes/' + className, body: object });
		}
	}
	const results = await call('POST', 'batch', { requests });
	const failed = results.filter((result) => result.error);
	if (failed.length) {
		console.error('seed failed:', JSON.stringify(failed));
		process.exit(1);
	}
	console.log('seed: loaded ' + results.length + ' objects');
})();
