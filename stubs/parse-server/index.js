// Stands in for the hosted Parse REST server (https://api.parse.com/1/) that the app calls: parse-server on
// PostgreSQL at http://127.0.0.1:1337/1, with the app's placeholder keys and the cloud code of cloud/main.js.
process.env.PARSE_SERVER_LOGS_FOLDER = '/tmp/parse-server-stand-in-logs'; // read when parse-server loads
const { ParseServer } = require('parse-server');

ParseServer.startApp({
	databaseURI: 'postgres://parse:parse@127.0.0.1:5432/parse',
	cloud: __dirname + '/cloud/main.js',
	appId: 'YOUR_PARSE_APPLICATION_ID',
	restAPIKey: 'YOUR_PARSE_REST_API_KEY',
	masterKey: 'YOUR_PARSE_MASTER_KEY',
	serverURL: 'http://127.0.0.1:1337/1',
	mountPath: '/1',
	host: '127.0.0.1',
	port: 1337,
	allowClientClassCreation: true // the app creates Complain objects
});
